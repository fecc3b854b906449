/*
 * Passes the watch layout resource to the OnBoardingFragment constructor and adds no behaviour.
 */
package net.alsatro.english.ui.fragment.onboarding;

import net.alsatro.english.R;

/**
 * Onboarding page: watch.
 */
public class OnBoardingWatchFragment extends OnBoardingFragment {

    public OnBoardingWatchFragment() {
        super(R.layout.fragment_onboarding_watch);
    }
}
