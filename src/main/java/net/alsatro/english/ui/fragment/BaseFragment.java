/*
 * Base fragment that keeps the host activity when it is a BaseActivity and unbinds an optional
 * ButterKnife binding when the view is destroyed. Its message and UI-thread helpers do nothing
 * while no activity is attached.
 */
package net.alsatro.english.ui.fragment;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.Unbinder;

import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.base.AlJazeeraApplication;

/**
 * Base of the app's screens: keeps the host BaseActivity and releases the view binding.
 */
public class BaseFragment extends Fragment {

    /**
     * Stays null when the host is not a BaseActivity, so subclasses test it before use.
     */
    protected BaseActivity baseActivity;
    protected Unbinder mUnbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            baseActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclasses that bind views set mUnbinder; clearing it stops a second unbind.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    /**
     * Resolves the string only while an activity is attached, since getString then has a context
     * to use.
     */
    protected void showMessage(@StringRes int message) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlJazeeraApplication.showMessage(activity, getString(message));
        }
    }

    protected void runOnUiThread(Runnable runnable) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }
}
