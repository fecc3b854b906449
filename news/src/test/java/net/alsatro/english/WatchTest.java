/*
 * Drives the Watch tab the way the app reaches it. open drains the starts the home made earlier,
 * clicks the bottom bar's Watch and launches the intent that click produced. fragment then reads
 * what fills R.id.container, which tells the phone, tablet and blocked layouts apart. Tests plant
 * state in preferences before opening, such as a schedule built by schedule, a trimmed story cache
 * or a blocked country, and then check visible texts, progress bars and started intents. The
 * full-screen tests launch FullscreenLiveVideo directly with extras, and one reads the playhead it
 * posts on back through the event bus to Opener.
 */
package net.alsatro.english;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brightcove.player.view.BrightcoveVideoView;
import com.google.gson.Gson;
import com.squareup.picasso.PicassoProvider;

import net.alsatro.english.activity.FullscreenLiveVideo;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.responses.ArticleResponseModel;
import net.alsatro.english.controller.GeoBlockController;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.ui.fragment.VideoScreenFragment;
import net.alsatro.english.ui.fragment.navigator.watch.AlternativeWatchFragment;
import net.alsatro.english.ui.widget.LiveNowWidget;
import net.alsatro.english.ui.fragment.navigator.watch.TabletWatchFragment;
import net.alsatro.english.ui.fragment.navigator.watch.WatchFragment;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The Watch tab as the app reaches it from its start: Home, then the bottom bar's Watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsDriver.PHONE)
public class WatchTest {

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
        // Registers and creates Picasso's content provider, which gives Picasso its context for
        // image loads on these screens.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void finish() {
        NewsDriver.finish();
    }

    @Test
    public void phoneShowsTheLiveVideoTheScheduleAndTheStoriesAndAStoryOpens() throws Exception {
        Activity watch = open(NewsDriver.startHome().get()).get();
        // With phone qualifiers the container holds WatchFragment.
        assertTrue(fragment(watch) instanceof WatchFragment);
        VideoView video = watch.findViewById(R.id.video_screen_view);
        assertTrue(NewsDriver.await(video::isPlaying, NewsDriver.WAIT_MS));
        List<String> texts = NewsDriver.visibleTexts(watch.getWindow().getDecorView());
        // Now and Next come from the schedule part of the screen. Passing the texts as the message
        // shows them when the check fails.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Now", "Next")));
        RecyclerView stories = NewsDriver.find(watch.findViewById(R.id.watch_collection_container), RecyclerView.class).get(0);
        assertTrue(NewsDriver.await(() -> stories.getChildCount() > 0, NewsDriver.WAIT_MS));
        stories.getChildAt(0).performClick();
        // Only that some activity was started is checked, not which one.
        assertNotNull(NewsDriver.nextStarted(watch));
    }

    @Test
    public void theStoriesShowFromTheCacheWhileFreshAndPullToRefreshReloadsThem() throws Exception {
        Activity first = open(NewsDriver.startHome().get()).get();
        // Waits until the first open has written its stories cache to APP_WATCH_ARTICLE.
        assertTrue(NewsDriver.await(() -> PreferenceHelper.getStringPreference("APP_WATCH_ARTICLE", first) != null, NewsDriver.WAIT_MS));
        NewsDriver.settle(500);
        ArticleResponseModel cache = new Gson().fromJson(PreferenceHelper.getStringPreference("APP_WATCH_ARTICLE", first), ArticleResponseModel.class);
        assertTrue(cache.data.categories.size() > 1);
        String kept = cache.data.categories.get(0).title;
        String dropped = cache.data.categories.get(1).title;
        // Keeping only the first category makes the cache tell apart from the server's answer: the
        // dropped title can show only after a fetch.
        cache.data.categories = Collections.singletonList(cache.data.categories.get(0));
        PreferenceHelper.saveStringPreference("APP_WATCH_ARTICLE", new Gson().toJson(cache), first);
        // Stamping APP_HOME_DATE_UPDATE with the current time marks the cache fresh, so the next
        // open is expected to read the cache instead of the server.
        PreferenceHelper.saveStringPreference("APP_HOME_DATE_UPDATE", String.valueOf(System.currentTimeMillis()), first);

        // The tab again, as the bottom bar starts it.
        Activity watch = NewsDriver.launch(first.getIntent()).get();
        View stories = watch.findViewById(R.id.watch_collection_container);
        assertTrue(NewsDriver.await(() -> NewsDriver.visibleTexts(stories).contains(kept), NewsDriver.WAIT_MS));
        // This settle gives a late server answer time to appear, so the dropped title's absence
        // means no fetch was shown.
        NewsDriver.settle(1000);
        assertFalse(NewsDriver.visibleTexts(stories).contains(dropped));

        ((WatchFragment) fragment(watch)).onRefresh();
        // onRefresh, which a pull to refresh calls, must fetch again and bring the dropped
        // category back.
        assertTrue(NewsDriver.await(() -> NewsDriver.visibleTexts(stories).contains(dropped), NewsDriver.WAIT_MS));

        // With the server down a pull to refresh stops spinning.
        NewsDriver.settle(1500);
        SwipeRefreshLayout swipe = watch.findViewById(R.id.swipe_container);
        NewsDriver.stopServer();
        try {
            // Refreshing is switched on by hand first, so the await proves that the failure path
            // switches it off.
            swipe.setRefreshing(true);
            ((WatchFragment) fragment(watch)).onRefresh();
            assertTrue(NewsDriver.await(() -> !swipe.isRefreshing(), NewsDriver.WAIT_MS));
        } finally {
            NewsDriver.restartServer();
        }
    }

    @Test
    public void openingWatchClosesTheListenNowPlayerOfTheBottomBar() throws Exception {
        Activity main = NewsDriver.startHome().get();
        // Posting a LISTEN event on the default bus shows the bottom bar's player without tapping
        // a button.
        LiveNowWidget.MessageEvent listen = new LiveNowWidget.MessageEvent();
        listen.mMessageType = LiveNowWidget.MessageType.LISTEN;
        EventBus.getDefault().post(listen);
        assertTrue(main.findViewById(R.id.bottom_navigation_player).isShown());
        assertTrue(AlJazeeraApplication.isPlayerActive());

        Activity watch = open(main).get();
        // Opening Watch clears the application-wide player flag. The home's bar, whose activity is
        // still alive, hides its player as well.
        assertFalse(AlJazeeraApplication.isPlayerActive());
        assertFalse(main.findViewById(R.id.bottom_navigation_player).isShown());
        assertFalse(watch.findViewById(R.id.bottom_navigation_player).isShown());
    }

    @Test
    public void theScheduleShowsTheProgrammeOnAirAndTheNextWithItsProgressAndReloadsOnItsTimer() throws Exception {
        Activity main = NewsDriver.startHome().get();
        NewsDriver.settle(1000);
        // The schedule stores start times in epoch seconds, so milliseconds are divided by 1000.
        long now = System.currentTimeMillis() / 1000;
        // Programmes start an hour ago, half an hour ago, in half an hour and in an hour, so On
        // Air is running now and Later is next.
        schedule(main, now, "Earlier", -3600, "On Air", -1800, "Later", 1800, "Last", 3600);
        Activity watch = open(main).get();
        NewsDriver.settle(1000);
        View header = watch.findViewById(R.id.scrollViewWatch);
        List<String> texts = NewsDriver.visibleTexts(header);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("On Air", "Later")));
        // Earlier has already ended and is not shown.
        assertFalse(texts.contains("Earlier"));
        // Half of the half hour between its start and the next one's.
        assertEquals(50, ((ProgressBar) watch.findViewById(R.id.watch_now_progress)).getProgress(), 1);
        // The video's own programme bar must match the header's.
        assertEquals(50, ((ProgressBar) watch.findViewById(R.id.video_program_progress)).getProgress(), 1);

        // In this schedule Later started 60 s ago and Last starts 3540 s from now. Worked: 60 of a
        // 3600 s slot is about 1.7 percent, within 1 of the expected 1.
        schedule(main, now, "On Air", -1800, "Later", -60, "Last", 3540);
        // Idling the main looper for 31 s lets the tab's reload timer run. The test needs that
        // timer to fire within those 31 s and read the new schedule from preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        NewsDriver.settle(1000);
        texts = NewsDriver.visibleTexts(header);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Later", "Last")));
        assertEquals(1, ((ProgressBar) watch.findViewById(R.id.watch_now_progress)).getProgress(), 1);
    }

    /** The schedule as ScheduleService keeps it: titles with their starts, in seconds from now. */
    private static void schedule(Activity context, long now, Object... programmes) {
        // Builds the shape stored under APP_SCHEDULE: one day whose programmes each hold startDate
        // as a string of epoch seconds, plus title and synopsis as #cdata-section objects.
        StringBuilder json = new StringBuilder("{\"data\":{\"station\":{\"days\":[{\"programmes\":[");
        // The arguments come as pairs of title and Integer offset, so i steps by two. An odd count
        // throws at programmes[i + 1], and a long offset throws at the cast. For example, "On
        // Air", -1800 gives startDate now - 1800.
        for (int i = 0; i < programmes.length; i += 2) {
            json.append(i > 0 ? "," : "").append("{\"startDate\":\"").append(now + (Integer) programmes[i + 1])
                    .append("\",\"title\":{\"#cdata-section\":\"").append(programmes[i])
                    .append("\"},\"synopsis\":{\"#cdata-section\":\"\"}}");
        }
        // The closing brackets are added after the loop, so with no pairs the programmes array is
        // empty.
        PreferenceHelper.saveStringPreference("APP_SCHEDULE", json.append("]}]}}}").toString(), context);
    }

    @Test
    public void landscapeOnAPhoneHidesTheBottomBarAndBackLeavesFullScreen() throws Exception {
        ActivityController<Activity> tab = open(NewsDriver.startHome().get());
        Activity watch = tab.get();
        View bar = watch.findViewById(R.id.bottom_navigation_watch);
        assertTrue(bar.isShown());
        // Setting qualifiers changes only the resources. configurationChange then hands the new
        // configuration to the activity, as a device rotation would.
        RuntimeEnvironment.setQualifiers("+land");
        tab.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        NewsDriver.settle(300);
        // In landscape both the bottom bar and the schedule header hide.
        assertFalse(bar.isShown());
        assertFalse(watch.findViewById(R.id.scrollViewWatch).isShown());

        // Back asks for portrait; the system turns the screen, which brings the bar back.
        watch.onBackPressed();
        // Back in landscape asks for portrait instead of leaving, so the activity is not
        // finishing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, watch.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers(NewsDriver.PHONE);
        tab.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        NewsDriver.settle(300);
        assertTrue(bar.isShown());
        assertTrue(watch.findViewById(R.id.scrollViewWatch).isShown());
        assertFalse(watch.isFinishing());
    }

    @Test
    public void fullScreenPlaysFromThePositionAndHandsThePlayheadBackOnBack() throws Exception {
        NewsDriver.startHome();
        // The video is served from the address in the alsatro.server system property. The position
        // extra of 30000 ms is where playback should begin.
        Intent intent = new Intent(NewsDriver.app(), FullscreenLiveVideo.class)
                .putExtra("videoUrl", System.getProperty("alsatro.server") + "/media/clip.mp4")
                .putExtra("videoId", "clip")
                .putExtra("position", 30000L)
                .putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.VOD.ordinal());
        ActivityController<Activity> controller = NewsDriver.launch(intent);
        Activity full = controller.get();
        BrightcoveVideoView player = full.findViewById(R.id.brightcove_video_view);
        assertTrue(NewsDriver.await(player::isPlaying, NewsDriver.WAIT_MS));
        NewsDriver.settle(1000);
        // A position of at least 30000 shows playback began at the given position, not at zero.
        assertTrue(player.getCurrentPosition() >= 30000);
        // It turns with the device and plays on.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, full.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        NewsDriver.settle(300);
        // After the configuration change the player goes on without a restart from the caller.
        assertTrue(player.isPlaying());

        // The event is read from Opener, which is registered only around onBackPressed, so it must
        // be posted during back itself.
        UIEvent.OnExitFullScreen[] exit = new UIEvent.OnExitFullScreen[1];
        Opener opener = new Opener();
        EventBus.getDefault().register(opener);
        try {
            full.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(opener);
        }
        exit[0] = opener.exit;
        assertNotNull(exit[0]);
        // The event carries the video id from the intent and a playhead at or past the starting
        // position.
        assertEquals("clip", exit[0].getVideoId());
        assertTrue(exit[0].getPlayheadPosition() >= 30000);
        assertTrue(full.isFinishing());
    }

    @Test
    public void fullScreenWithNothingToPlayFallsBackToTheLiveVideo() throws Exception {
        NewsDriver.startHome();
        Intent intent = new Intent(NewsDriver.app(), FullscreenLiveVideo.class)
                .putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.WATCH.ordinal());
        FragmentActivity full = (FragmentActivity) NewsDriver.launch(intent).get();
        NewsDriver.settle(300);
        assertFalse(full.findViewById(R.id.brightcove_video_view).isShown());
        // With neither a URL nor an id, the player view stays hidden and VideoScreenFragment fills
        // videoSurfaceContainer to play the live video.
        assertTrue(full.getSupportFragmentManager().findFragmentById(R.id.videoSurfaceContainer) instanceof VideoScreenFragment);
        VideoView video = full.findViewById(R.id.video_screen_view);
        assertTrue(NewsDriver.await(video::isPlaying, NewsDriver.WAIT_MS));
        // In this fallback the fullscreen button stays hidden.
        assertFalse(full.findViewById(R.id.video_fullscreen_button).isShown());
    }

    @Test
    public void aVideoMissingFromTheCataloguePlaysItsUrlEvenAfterItsAdsAndWithoutOneFallsBack() throws Exception {
        NewsDriver.startHome();
        // Its ads were seen before: the catalogue miss still falls back to the URL.
        PreferenceHelper.saveBooleanPreference("vid-missing", true, NewsDriver.app());
        Intent intent = new Intent(NewsDriver.app(), FullscreenLiveVideo.class)
                .putExtra("videoUrl", System.getProperty("alsatro.server") + "/media/clip.mp4")
                .putExtra("videoId", "vid-missing")
                .putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.VOD.ordinal());
        Activity full = NewsDriver.launch(intent).get();
        BrightcoveVideoView player = full.findViewById(R.id.brightcove_video_view);
        assertTrue(NewsDriver.await(player::isPlaying, NewsDriver.WAIT_MS));
        // The first screen is finished before the second one is launched.
        full.finish();

        // Without a URL it falls back to the live video.
        FragmentActivity bare = (FragmentActivity) NewsDriver.launch(new Intent(NewsDriver.app(), FullscreenLiveVideo.class)
                .putExtra("videoId", "vid-missing-too")
                .putExtra("source", Constants.FULL_SCREEN_VIDEO_SOURCE.WATCH.ordinal())).get();
        // The fallback fragment may appear only once the catalogue lookup is done, so this waits
        // instead of checking at once.
        assertTrue(NewsDriver.await(() -> bare.getSupportFragmentManager()
                .findFragmentById(R.id.videoSurfaceContainer) instanceof VideoScreenFragment, NewsDriver.WAIT_MS));
    }

    @Test
    public void theWatchVideoGoesOnFromThePlayheadItsFullScreenPlayerHandsBack() throws Exception {
        ActivityController<Activity> tab = open(NewsDriver.startHome().get());
        Activity watch = tab.get();
        VideoView video = video(watch);
        assertTrue(NewsDriver.await(video::isPlaying, NewsDriver.WAIT_MS));
        // Seeking to 20000 puts the playhead at 20 s, so the fullscreen intent's position extra
        // must carry 20000.
        video.seekTo(20000);
        watch.findViewById(R.id.video_fullscreen_button).performClick();
        Intent intent = NewsDriver.nextStarted(watch);
        assertEquals(20000L, intent.getLongExtra("position", 0));
        // The tab is paused and stopped, as it would be while the full-screen screen covers it.
        tab.pause().stop();
        Activity full = NewsDriver.launch(intent).get();
        BrightcoveVideoView player = full.findViewById(R.id.brightcove_video_view);
        assertTrue(NewsDriver.await(player::isPlaying, NewsDriver.WAIT_MS));
        // A 1.5 s settle lets playback move the playhead past 20000, which the check after return
        // relies on.
        NewsDriver.settle(1500);

        full.onBackPressed();
        // restart then resume brings the tab back. Its video must go on past 20000, from the
        // handed-back playhead rather than from the start.
        tab.restart().resume();
        assertTrue(video.isPlaying());
        assertTrue(String.valueOf(video.getCurrentPosition()), video.getCurrentPosition() > 20000);
    }

    /**
     * Runs with tablet qualifiers, so TabletWatchFragment fills the container.
     */
    @Test
    @Config(qualifiers = NewsDriver.TABLET)
    public void onATabletTheHeaderShowsTheProgrammeOnAirTheListTheRestAndAScheduleOfAnotherDayIsFetchedAgain() throws Exception {
        Activity main = NewsDriver.startHome().get();
        NewsDriver.settle(1000);
        long now = System.currentTimeMillis() / 1000;
        schedule(main, now, "Earlier", -3600, "On Air", -1800, "Later", 1800, "Last", 3600);
        // Dating the update a day back makes the planted schedule stale. It still shows first, and
        // then a fetch replaces it.
        PreferenceHelper.saveLongPreference("APP_SCHEDULE_DATE_UPDATE", System.currentTimeMillis() - 86400000L, main);
        Activity watch = open(main).get();
        assertTrue(fragment(watch) instanceof TabletWatchFragment);
        NewsDriver.settle(500);
        assertEquals("On Air", ((TextView) watch.findViewById(R.id.watch_now_title)).getText().toString());
        List<String> rest = NewsDriver.visibleTexts(watch.findViewById(R.id.my_recycler_view));
        assertTrue(rest.toString(), rest.containsAll(Arrays.asList("Later", "Last")));
        // On a tablet the programme on air goes in the header title, and the list holds only the
        // programmes after it.
        assertFalse(rest.contains("On Air"));
        assertTrue(NewsDriver.await(video(watch)::isPlaying, NewsDriver.WAIT_MS));

        // The stale schedule was fetched again from the server.
        assertTrue(NewsDriver.await(() -> !PreferenceHelper.getStringPreference("APP_SCHEDULE", main).contains("On Air"), NewsDriver.WAIT_MS));
        // The fetch must reset the update time to within a minute of now.
        assertTrue(System.currentTimeMillis() - PreferenceHelper.getLongPreference("APP_SCHEDULE_DATE_UPDATE", main) < 60000);

        // A schedule holding a null programme leaves the tab standing. An error that reaches the
        // main thread's handler would end the app.
        List<Throwable> crashes = new ArrayList<>();
        // The thread's own handler is saved here and put back in finally, so later tests are
        // unaffected.
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // A programmes array holding only null must leave TabletWatchFragment in place with no
            // throwable reaching the handler.
            PreferenceHelper.saveStringPreference("APP_SCHEDULE", "{\"data\":{\"station\":{\"days\":[{\"programmes\":[null]}]}}}", main);
            // The tab again, as the bottom bar starts it.
            Activity again = NewsDriver.launch(watch.getIntent()).get();
            NewsDriver.settle(500);
            assertTrue(fragment(again) instanceof TabletWatchFragment);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static VideoView video(Activity watch) {
        return watch.findViewById(R.id.video_screen_view);
    }

    @Test
    public void aBlockedUserGetsTheAlternativeListAndATapHandsTheVideoOn() throws Exception {
        Activity main = NewsDriver.startHome().get();
        // The stand-in's geocoder answered for the country the user is in now.
        PreferenceHelper.saveStringPreference("USER_LOCATION", "US", NewsDriver.app());
        // With US saved as the location, opening Watch picks AlternativeWatchFragment.
        Activity watch = open(main).get();
        assertTrue(fragment(watch) instanceof AlternativeWatchFragment);
        RecyclerView list = watch.findViewById(R.id.recycler_view);
        assertTrue(NewsDriver.await(() -> list.getChildCount() > 0, NewsDriver.WAIT_MS));
        list.getChildAt(0).performClick();
        Intent player = NewsDriver.nextStarted(watch);
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals("video/*", player.getType());
    }

    @Test
    public void theAlternativeListShowsItsErrorWithoutTheServerAndRetries() throws Exception {
        Activity main = NewsDriver.startHome().get();
        PreferenceHelper.saveStringPreference("USER_LOCATION", "US", NewsDriver.app());
        NewsDriver.stopServer();
        try {
            Activity watch = open(main).get();
            View error = watch.findViewById(R.id.include_errror);
            // Without the server the list's error view is shown.
            assertTrue(NewsDriver.await(error::isShown, NewsDriver.WAIT_MS));
            // The server is restarted before the retry tap so the retry can load. The call in
            // finally restarts it again either way.
            NewsDriver.restartServer();
            watch.findViewById(R.id.tryAgainButton).performClick();
            RecyclerView list = watch.findViewById(R.id.recycler_view);
            assertTrue(NewsDriver.await(() -> list.getChildCount() > 0, NewsDriver.WAIT_MS));
            assertFalse(error.isShown());
        } finally {
            NewsDriver.restartServer();
        }
    }

    @Test
    public void theGeoBlockFollowsTheSavedCountryInEitherCase() {
        // Called for its set-up only; the returned context is not needed.
        NewsDriver.app();
        // An empty country list blocks nobody.
        assertFalse(GeoBlockController.isVideoBlocked(Collections.emptyList()));
        // us blocks even before this test saves a location.
        assertTrue(GeoBlockController.isVideoBlocked(Collections.singletonList("us")));
        PreferenceHelper.saveStringPreference("USER_LOCATION", "Us", NewsDriver.app());
        // The saved Us matches us regardless of case, while gb does not match.
        assertTrue(GeoBlockController.isVideoBlocked(Arrays.asList("us")));
        assertFalse(GeoBlockController.isVideoBlocked(Arrays.asList("gb")));
    }

    @Test
    public void autoplayFollowsThePreference() {
        PreferenceHelper.saveIntegerPreference("video-autoplay", Constants.VideoAutoPlay.ALWAYS.getValue(), NewsDriver.app());
        assertTrue(Utils.shouldAutoplayVideo(NewsDriver.app()));
        PreferenceHelper.saveIntegerPreference("video-autoplay", Constants.VideoAutoPlay.NEVER.getValue(), NewsDriver.app());
        assertFalse(Utils.shouldAutoplayVideo(NewsDriver.app()));
        // A null context gives false.
        assertFalse(Utils.shouldAutoplayVideo(null));
    }

    /** Stands for the screen that opened the full-screen player. */
    public static class Opener {
        /**
         * Set by onEvent and null until an OnExitFullScreen event arrives.
         */
        UIEvent.OnExitFullScreen exit;

        @Subscribe
        public void onEvent(UIEvent.OnExitFullScreen event) {
            exit = event;
        }
    }

    static ActivityController<Activity> open(Activity main) throws Exception {
        // Drains the intents the home started earlier, so the next one read after the Watch click
        // is the tab's own. The loop ends only because each nextStarted call removes the intent it
        // returns.
        while (NewsDriver.nextStarted(main) != null) {
            // activities the home started before
        }
        main.findViewById(R.id.bottom_navigation_watch).performClick();
        ActivityController<Activity> tab = NewsDriver.launch(NewsDriver.nextStarted(main));
        // A null fragment here means the tab did not set up its screen.
        assertNotNull(fragment(tab.get()));
        return tab;
    }

    static Fragment fragment(Activity tab) {
        // Returns what fills R.id.container, which the tests compare to WatchFragment,
        // TabletWatchFragment or AlternativeWatchFragment.
        return ((FragmentActivity) tab).getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
