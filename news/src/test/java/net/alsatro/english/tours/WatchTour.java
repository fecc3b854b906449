/*
 * Drives the Watch tab: opens it from the home screen's bottom bar, waits for the live video,
 * pictures it, opens one story, on a phone turns to landscape and back, and goes to the
 * full-screen player. It then reopens the tab with the saved location set to "US" to picture the
 * alternative list, and restores the location. The open and close helpers keep the home screen and
 * the tab in the system's lifecycle order; started launches whatever intent an activity just
 * recorded and leaves it with back. The static shots counter numbers the pictures in call order.
 */
package net.alsatro.english.tours;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import net.alsatro.english.NewsDriver;
import net.alsatro.english.R;
import net.alsatro.english.activity.FullscreenLiveVideo;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The Watch tab from the home screen's bottom bar: the live video with the schedule and the
 * stories (on a phone also turned to landscape and back), a story opened, the full-screen player
 * and its way back, and the alternative list that a geo-blocked user gets. A PNG and the visible
 * texts per screen.
 */
public final class WatchTour {
    private static int shots;

    private WatchTour() {
    }

    /** main: the home screen, resumed, as NewsDriver.startHome leaves it; resumed again at the end. */
    public static void run(NewsDriver driver, ActivityController<Activity> main) throws Exception {
        // PicassoProvider gives Picasso the context that Picasso.get() uses; it is set up before
        // the tab loads its images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<Activity> tab = open(main);
        Activity watch = tab.get();
        VideoView video = watch.findViewById(R.id.video_screen_view);
        if (video != null) {
            // A layout without the video view skips the wait; otherwise it ends when playback
            // starts or after WAIT_MS.
            NewsDriver.await(video::isPlaying, NewsDriver.WAIT_MS);
        }
        NewsDriver.settle(1000);
        shot(watch, "watch");

        List<RecyclerView> lists = NewsDriver.find(watch.findViewById(R.id.container), RecyclerView.class);
        // Only the first shown list that has rows gets a click, and the break keeps it to one
        // story.
        for (RecyclerView list : lists) {
            if (list.isShown() && list.getChildCount() > 0) {
                list.getChildAt(0).performClick();
                started(watch, "watch-story");
                break;
            }
        }

        if (!Boolean.getBoolean("news.tablet")) {
            // "+land" adds landscape to the current qualifiers, and configurationChange hands the
            // resulting configuration to the tab.
            RuntimeEnvironment.setQualifiers("+land");
            tab.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            NewsDriver.settle(800);
            shot(watch, "watch-landscape");
            watch.onBackPressed();
            // Resetting to NewsDriver.PHONE restores the phone's whole qualifier set instead of
            // removing only "+land".
            RuntimeEnvironment.setQualifiers(NewsDriver.PHONE);
            tab.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
            NewsDriver.settle(800);
            shot(watch, "watch-portrait-again");
        }

        View fullScreen = watch.findViewById(R.id.video_fullscreen_button);
        if (fullScreen != null && fullScreen.isShown()) {
            fullScreen.performClick();
            started(watch, "watch-full-screen");
        } else {
            // Without a shown full-screen button the player is started directly, with a clip under
            // the alsatro.server property, position 30000 and the VOD source's ordinal; started
            // then finds this intent as it would one from the button.
            Intent intent = new Intent(watch, FullscreenLiveVideo.class)
                    .putExtra("videoUrl", System.getProperty("alsatro.server") + "/media/clip.mp4")
                    .putExtra("position", 30000L)
                    .putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.VOD.ordinal());
            watch.startActivity(intent);
            started(watch, "watch-full-screen");
        }
        shot(watch, "watch-returned");
        close(main, tab);

        // A user in a country whose video is blocked.
        String location = PreferenceHelper.getStringPreference(Constants.USER_LOCATION, watch);
        PreferenceHelper.saveStringPreference(Constants.USER_LOCATION, "US", watch);
        tab = open(main);
        RecyclerView alternative = tab.get().findViewById(R.id.recycler_view);
        // Waits until the alternative list has rows or WAIT_MS passes.
        NewsDriver.await(() -> alternative.getChildCount() > 0, NewsDriver.WAIT_MS);
        NewsDriver.settle(500);
        shot(tab.get(), "watch-blocked");
        close(main, tab);
        // A key that was absent before is removed, not saved, so it is absent again.
        if (location == null) {
            PreferenceHelper.removeKey(Constants.USER_LOCATION, watch);
        } else {
            PreferenceHelper.saveStringPreference(Constants.USER_LOCATION, location, watch);
        }
    }

    private static ActivityController<Activity> open(ActivityController<Activity> main) throws Exception {
        // Reads earlier started intents until none is left, so the one read at 528 is the tab the
        // click starts.
        while (NewsDriver.nextStarted(main.get()) != null) {
            // activities the home started before
        }
        main.get().findViewById(R.id.bottom_navigation_watch).performClick();
        main.pause();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main.get()));
        main.stop();
        NewsDriver.settle(1500);
        return tab;
    }

    private static void close(ActivityController<Activity> main, ActivityController<Activity> tab) {
        // Pause the tab, bring home back, then stop and destroy the tab: the order the system uses
        // when a screen is left.
        tab.pause();
        main.restart().resume();
        tab.stop().destroy();
        NewsDriver.settle(300);
    }

    /** Starts the screen that the activity started, if any, takes its picture and leaves it with back. */
    private static void started(Activity from, String name) throws Exception {
        // Lets work posted by the click run before the started intent is read.
        NewsDriver.settle(300);
        Intent started = NewsDriver.nextStarted(from);
        if (started == null) {
            return;
        }
        ActivityController<Activity> screen = NewsDriver.launch(started);
        NewsDriver.settle(2000);
        shot(screen.get(), name);
        // Back is pressed before the teardown, so the screen's own back handling runs while it is
        // still resumed.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        NewsDriver.settle(300);
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The first picture on a tablet is "watch-01-watch-tablet"; without the news.tablet
        // property it is "watch-01-watch".
        String file = String.format("watch-%02d-%s%s", ++shots, name, Boolean.getBoolean("news.tablet") ? "-tablet" : "");
        System.out.println("screen: " + NewsDriver.picture(root, file).getPath());
        for (String text : NewsDriver.visibleTexts(root)) {
            System.out.println("  " + text);
        }
    }
}
