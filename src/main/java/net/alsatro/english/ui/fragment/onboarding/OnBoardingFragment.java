/*
 * Base fragment for the onboarding pages: each subclass passes a layout resource to the
 * constructor, and onCreateView inflates that layout and restyles the title and message text views
 * it finds inside it.
 */
package net.alsatro.english.ui.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;

abstract class OnBoardingFragment extends Fragment {

    /**
     * Layout resource inflated for this page, fixed at construction so each subclass always shows
     * the same layout.
     */
    private final int idRes;

    OnBoardingFragment(@IdRes int idRes) {
        this.idRes = idRes;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself, so attaching it here would give it a parent twice.
        View itemView = inflater.inflate(idRes, container, false);
        // Looks up the views with ids titleTextView and messageTextView in the freshly inflated
        // layout and gives them the shared helper's plain and light styles.
        AlJazeeraTextViewHelper.applyPlainStyle((TextView) itemView.findViewById(R.id.titleTextView));
        AlJazeeraTextViewHelper.applyLightStyle((TextView) itemView.findViewById(R.id.messageTextView));
        return itemView;
    }
}
