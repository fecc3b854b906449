/*
 * Passes the welcome layout resource to the OnBoardingFragment constructor and adds no behaviour.
 */
package net.alsatro.english.ui.fragment.onboarding;

import net.alsatro.english.R;

/**
 * Onboarding page: welcome.
 */
public class OnBoardingWelcomeFragment extends OnBoardingFragment {

    public OnBoardingWelcomeFragment() {
        super(R.layout.fragment_onboarding_welcome);
    }
}
