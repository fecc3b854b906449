/*
 * Builds in code, with no layout file, a frame that fills its container and holds one large
 * indeterminate spinner at its centre.
 */
package com.alsatro.tv;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Spinner that fills its container. The hosts add it once and then show or hide it.
 */
public class LoadingFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // Both dimensions match the parent, so the centred spinner sits in the middle of the whole
        // container.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The third argument makes the platform's large progress-bar style the default style; the
        // spinner is indeterminate because no progress value is ever set.
        ProgressBar progressBar = new ProgressBar(inflater.getContext(), null, android.R.attr.progressBarStyleLarge);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }
}
