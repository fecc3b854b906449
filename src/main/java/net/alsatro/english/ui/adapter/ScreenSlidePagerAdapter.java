/*
 * Supplies the three onboarding fragments by position for a ViewPager: welcome, then Watch, then
 * My Feed. FragmentStatePagerAdapter may destroy pages and ask for them again, so getItem builds a
 * new fragment on each call.
 */
package net.alsatro.english.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import net.alsatro.english.ui.fragment.onboarding.OnBoardingMyFeedFragment;
import net.alsatro.english.ui.fragment.onboarding.OnBoardingWatchFragment;
import net.alsatro.english.ui.fragment.onboarding.OnBoardingWelcomeFragment;

/**
 * The onboarding pages, in order.
 */
public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must match the cases in getItem, where position 2 and any higher position fall to the My
     * Feed page.
     */
    private static final int NUM_PAGES = 3;

    public ScreenSlidePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new OnBoardingWelcomeFragment();
            case 1:
                return new OnBoardingWatchFragment();
            default:
                return new OnBoardingMyFeedFragment();
        }
    }

    @Override
    public int getCount() {
        return NUM_PAGES;
    }
}
