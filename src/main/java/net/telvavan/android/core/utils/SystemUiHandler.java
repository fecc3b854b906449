package net.telvavan.android.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.Map;

import net.telvavan.android.core.ContextCreator;

/**
 * Utility class for handling orientation and UI immersion
 */
public class SystemUiHandler {
    /**
     * Delay in milliseconds before sensor rotation is restored after a forced orientation: 3000
     * ms, or 3 s.
     */
    private final static int ORIENTATION_SENSOR_ENABLE_DELAY = 3000;

    /**
     * Pending runnable that restores sensor rotation, so a later switch can cancel it.
     */
    private static Runnable pendingSensorRestore;

    /**
     * Request application to go fullscreen
     *
     * @param activity
     */
    public static void activateFullscreen(Activity activity) {
        // The two flags are opposites, so the opposing one is cleared before the new one is added
        // and the window never carries both.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Request application to leave fullscreen
     *
     * @param activity
     */
    public static void deactivateFullscreen(Activity activity) {
        // Mirror of activateFullscreen: drop FLAG_FULLSCREEN, then force the non-fullscreen state.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Requests the application to follow orientation using sensors
     *
     * @param activity
     */
    public static void enableOrientationSensor(Activity activity) {
        // Only requests when the value differs, so repeat calls leave an already sensor-driven
        // activity untouched.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Locks the application in portrait mode
     *
     * @param activity
     */
    public static void disableOrientationSensor(Activity activity) {
        // Same guard as enableOrientationSensor, but the activity is pinned to portrait.
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Returns map containing some of display metrics
     * density & size are supported
     * @return
     */
    static public Map<String, String> getDisplayMetrics() {
        // Create in a map
        Map<String, String> properties = new HashMap<>();

        // Density
        properties.put("density", getDeviceDensity());

        // Size
        properties.put("size", getScreenSize());

        // Always holds exactly the keys "density" and "size"; neither value is null because both
        // helpers have a default branch.
        return properties;
    }

    /**
     * Method that determines the screen size class
     * Which can afterwards be used to serve different layouts in various device sizes
     *
     * @return String containing the screen size class
     */
    static private String getScreenSize() {
        String sizeClass;

        // getInstance() runs before getContext(); its return value is not used.
        ContextCreator.getInstance();
        // The mask keeps only the size bits of screenLayout, so other screenLayout bits do not
        // affect the match.
        int screenLayoutSize = ContextCreator.getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayoutSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeClass = "small";
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeClass = "normal";
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeClass = "large";
                break;

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeClass = "xlarge";
                break;
            // Any other value, including an undefined size, reports "xlarge", the same as
            // SCREENLAYOUT_SIZE_XLARGE.
            default:
                sizeClass = "xlarge";
        }
        return sizeClass;
    }

    /**
     * Method that determines the density class
     * Which can afterwards be used to serve different layouts in various device sizes
     *
     * @return String containing the screen density class
     */
    static private String getDeviceDensity() {

        String densityClass;

        ContextCreator.getInstance();
        // densityDpi is an exact dpi value, so only the buckets listed below match; anything in
        // between falls to the default.
        int density = ContextCreator.getContext().getResources().getDisplayMetrics().densityDpi;

        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                densityClass = "ldpi";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                densityClass = "mdpi";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                densityClass = "hdpi";
                break;
            case DisplayMetrics.DENSITY_TV:
                densityClass = "tv";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                densityClass = "xhdpi";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
            // 560 dpi and xxxhdpi are reported as "xxhdpi", so this method never returns an
            // "xxxhdpi" class.
            case 560:
            case DisplayMetrics.DENSITY_XXXHIGH:
                densityClass = "xxhdpi";
                break;

            // Any unlisted densityDpi, for example 420, reports "hdpi".
            default:
                densityClass = "hdpi";
                break;
        }
        return densityClass;
    }

    /**
     * Switches the activity to landscape if the device is in portrait mode,
     * then restores sensor orientation after a delay
     *
     * @param activity - The activity where it is requesting the verification
     */
    public static void enableLandscapeMode(final Activity activity) {

        // A null activity is a no-op.
        if (activity != null) {
            // Acts only while the device is in portrait; in landscape nothing is requested and no
            // timer is posted.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                activity.getWindow().getDecorView().getRootView().removeCallbacks(pendingSensorRestore);

                // Let's schedule to put back rotation sensor active
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Hands rotation back to the sensor. The runnable keeps a reference to the
                        // activity until it runs.
                        if (pendingSensorRestore == this) pendingSensorRestore = null;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                };

                // Postpone activation by 3s
                activity.getWindow().getDecorView().getRootView().postDelayed(r, ORIENTATION_SENSOR_ENABLE_DELAY);
                pendingSensorRestore = r;
            }
        }
    }

    /**
     * Switches the activity to portrait if the device is in landscape mode,
     * then restores sensor orientation after a delay
     *
     * @param activity - The activity where it is requesting the verification
     */
    public static void enablePortraitMode(final Activity activity) {
        if (activity != null) {
            // Acts only while the device is in landscape; in portrait nothing is requested and no
            // timer is posted.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                activity.getWindow().getDecorView().getRootView().removeCallbacks(pendingSensorRestore);

                // Let's schedule to put back rotation sensor active
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        if (pendingSensorRestore == this) pendingSensorRestore = null;
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                };

                // Activate sensor after a delay of 3s
                activity.getWindow().getDecorView().getRootView().postDelayed(r, ORIENTATION_SENSOR_ENABLE_DELAY);
                pendingSensorRestore = r;
            }
        }
    }

    /**
     * Hides the soft keyboard if it is present
     * It is possible to specify if we want propagate the close soft keyboard action, even if it is not accepting text
     *
     * @param activity from where the call is been made
     * @param force    Force the hide of the Keyboard, even when it is not accepting text
     */
    public static void hideSoftKeyBoard(Activity activity, boolean force) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = activity.getCurrentFocus();

        // force skips the isAcceptingText check, but hiding still needs a focused view for its
        // window token. With no focus, nothing happens.
        if (inputManager.isAcceptingText() || force) {
            if (currentView != null) {
                // Flags 0 sets neither HIDE_IMPLICIT_ONLY nor HIDE_NOT_ALWAYS.
                inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            }
        }
    }
}
