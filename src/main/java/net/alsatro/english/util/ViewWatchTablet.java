package net.alsatro.english.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import net.alsatro.english.controller.ScreenController;

/**
 * The sizes of the Watch screen, in pixels: the screen's width and height, the tablet's side
 * panel (a third of the width) and the 16:9 video beside it (the whole width on a phone).
 */
public class ViewWatchTablet {

    private final int width;
    private final int height;

    public ViewWatchTablet(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
    }

    public static int getHeightVideo(Activity activity) {
        return new ViewWatchTablet(activity).getHeightVideo();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidhtPanelLateral() {
        return width / 3;
    }

    public int getHeightVideo() {
        int videoWidth = ScreenController.isTablet() ? width - getWidhtPanelLateral() : width;
        return videoWidth * 9 / 16;
    }
}
