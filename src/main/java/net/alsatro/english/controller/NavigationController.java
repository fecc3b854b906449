package net.alsatro.english.controller;

import android.content.Context;

import androidx.fragment.app.Fragment;

import net.alsatro.english.ui.fragment.navigator.BrowserFragment;
import net.alsatro.english.ui.fragment.navigator.more.MoreFragment;
import net.alsatro.english.ui.fragment.navigator.watch.AlternativeWatchFragment;
import net.alsatro.english.ui.fragment.navigator.watch.TabletWatchFragment;
import net.alsatro.english.ui.fragment.navigator.watch.WatchFragment;
import net.alsatro.english.util.Constants;

/**
 * Picks the fragment of a bottom-bar tab, and signs the user out.
 */
public final class NavigationController {

    private NavigationController() {
    }

    /**
     * The Watch tab shows the alternative list to a user whose country has one, the tablet screen
     * on tablets and the phone screen elsewhere.
     */
    public static Fragment getNewsFragment(Constants.KEY_FRAGMENT keyFragment, Context context) {
        switch (keyFragment) {
            case WATCH:
                if (GeoBlockController.getBlockedCountryUrl() != null) {
                    return AlternativeWatchFragment.newInstance();
                }
                return ScreenController.isTablet() ? new TabletWatchFragment() : WatchFragment.newInstance();
            case BROWSE:
                return BrowserFragment.newInstance();
            case MORE:
                return new MoreFragment();
            default:
                throw new IllegalArgumentException("No tab fragment for " + keyFragment);
        }
    }

    public static void logOut() {
        new GigyaController().logOut();
    }
}
