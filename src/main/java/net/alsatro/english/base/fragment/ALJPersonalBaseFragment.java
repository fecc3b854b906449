package net.alsatro.english.base.fragment;

import android.os.Bundle;

import net.alsatro.english.ui.fragment.BaseFragment;

/**
 * Base of the My Feed pages. The owner is told when a page is created, and hands it the action
 * that a pull-to-refresh on the page runs.
 */
public class ALJPersonalBaseFragment extends BaseFragment {

    public interface FragmentCallback {
        void onFragmentCreated(ALJPersonalBaseFragment fragment);
    }

    private FragmentCallback mFragmentCallback;
    private Runnable mRefreshAction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFragmentCallback != null) {
            mFragmentCallback.onFragmentCreated(this);
        }
    }

    public void setFragmentCallback(FragmentCallback fragmentCallback) {
        this.mFragmentCallback = fragmentCallback;
    }

    public void setRefreshAction(Runnable refreshAction) {
        this.mRefreshAction = refreshAction;
    }

    /**
     * Runs the owner's refresh action; without one, nothing happens.
     */
    protected void refresh() {
        if (mRefreshAction != null) {
            mRefreshAction.run();
        }
    }
}
