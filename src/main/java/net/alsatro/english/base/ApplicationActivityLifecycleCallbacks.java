/*
 * Tracks app-wide activity events and memory trims to keep two flags and one preference.
 * isInBackground is cleared on any resume and set by trims, and isNavigatorActivityCreated reports
 * its inverse. isPlaying is set only by the audio callback built during a low-memory trim, and it
 * is cleared on the next resume outside WatchFragment. Stopping MainActivity writes
 * APP_HOME_UPDATE as false, and destroying it writes true.
 */
package net.alsatro.english.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import net.alsatro.english.R;
import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.ui.fragment.navigator.watch.WatchFragment;
import net.alsatro.english.util.PreferenceHelper;

public class ApplicationActivityLifecycleCallbacks implements
        Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private Application application;
    private boolean isPlaying = false;
    /**
     * Starts true. Any resume clears it, and a trim at UI_HIDDEN sets it again.
     */
    private boolean isInBackground = true;

    public ApplicationActivityLifecycleCallbacks(Application application) {
        this.application = application;
    }

    public boolean isNavigatorActivityCreated() {
        return !isInBackground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The check runs before isInBackground is cleared. A resume that shows WatchFragment keeps
        // isPlaying set for a later resume.
        if (isPlaying && !isWatchFragment(activity) ) {
            executeAudioBackgroundService();
        }
        isInBackground = false;
    }

    private boolean isWatchFragment(Activity activity) {
        // Any activity other than MainActivity counts as not showing WatchFragment, and so does a
        // MainActivity whose container holds another fragment.
        if (activity instanceof MainActivity) {
            Fragment fragment = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof WatchFragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * This only clears isPlaying, so the resume branch fires once for each time the flag is set.
     */
    private void executeAudioBackgroundService() {
        isPlaying = false;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity instanceof MainActivity) {
            // Stop writes false and destroy writes true, so a MainActivity that is stopped and
            // later destroyed leaves APP_HOME_UPDATE true.
            PreferenceHelper.saveBooleanPreference("APP_HOME_UPDATE", false, activity.getBaseContext());
        }
    }

    private void stopAudioBackground() {
        // A new services object is built on each call, and its callback is the only place where
        // isPlaying becomes true.
        new AlJazeeraCommonAudioServices(application, new AlJazeeraCommonAudioServices.AudioServicesCallback() {

            @Override
            public void onMusicActive() {
                isPlaying = true;
            }

        }).stopAudioBackground();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            PreferenceHelper.saveBooleanPreference("APP_HOME_UPDATE", true, activity.getBaseContext());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
        // Only UI_HIDDEN marks the app as backgrounded; RUNNING_LOW acts only once it is already
        // backgrounded. Other levels leave the flag as it was.
        if (level == TRIM_MEMORY_RUNNING_LOW && isInBackground) {
            isInBackground = true;
            stopAudioBackground();
        } else if (level == TRIM_MEMORY_UI_HIDDEN) {
            isInBackground = true;
        }
    }
}
