/*
 * Both checks read the activity's configuration at call time and are false on any tablet, whatever
 * its orientation.
 */
package net.alsatro.english.controller;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * Orientation checks that only hold on phones.
 */
public final class OrientationController {

    private OrientationController() {
    }

    public static boolean orientationLandScapeAndDifferentToTablet(Activity activity) {
        // An undefined orientation fails both checks, so one is not the other's negation.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && !ScreenController.isTablet();
    }

    public static boolean orientationPortraitAndDifferentToTablet(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !ScreenController.isTablet();
    }
}
