package net.alsatro.english.controller;

import net.alsatro.english.base.AlJazeeraApplication;

/**
 * Tells phones from tablets: a tablet is a screen whose shorter side is at least 600 dp.
 */
public final class ScreenController {

    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    private ScreenController() {
    }

    public static boolean isTablet() {
        return AlJazeeraApplication.getInstance().getResources().getConfiguration().smallestScreenWidthDp
                >= TABLET_SMALLEST_WIDTH_DP;
    }
}
