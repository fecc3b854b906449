/*
 * Passes the my-feed layout resource to the OnBoardingFragment constructor and adds no behaviour.
 */
package net.alsatro.english.ui.fragment.onboarding;

import net.alsatro.english.R;

/**
 * Onboarding page: my feed.
 */
public class OnBoardingMyFeedFragment extends OnBoardingFragment {

    public OnBoardingMyFeedFragment() {
        super(R.layout.fragment_onboarding_my_feed);
    }
}
