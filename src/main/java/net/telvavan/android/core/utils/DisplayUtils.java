package net.telvavan.android.core.utils;

import android.content.Context;

/**
 * Screen measurements.
 */
public class DisplayUtils {

    /** Width of the display in pixels, in the current orientation. */
    public static int getDisplayWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
