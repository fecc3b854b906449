/*
 * Launches the splash, opens the home it starts, clicks a home card and builds
 * PlaybackOverlayActivity from the intent the home started. The tests then drive the screen
 * through controls-row buttons, remote keys and media-session transport controls. They check the
 * static PlaybackOverlayActivity.mVideoView, the session's state and metadata, the
 * continue-watching list in storage, tracker events on the stub server and Conviva reports. The
 * home and player fields hold the current activity controllers: play sets player and leavePlayer
 * clears it. Every ShadowMediaPlayer created is recorded, so the last one is the player of the
 * current video.
 */
package com.alsatro.tv.PlayBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.alsatro.tv.AppDriver.button;
import static com.alsatro.tv.AppDriver.buttons;
import static com.alsatro.tv.AppDriver.itemOf;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;


import com.alsatro.tv.AppDriver;
import com.alsatro.tv.CustomControls.VideoCardView;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.LinkedMediaSession;
import com.alsatro.tv.R;
import com.alsatro.tv.SplashScreenActivity;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.alsatro.tv.Utililities.StorageUtils;
import com.alsatro.tv.analytics.ConvivaHelper;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The playback screen, reached as a viewer reaches it: the launcher's splash, the home screen, a
 * click on a home card; its controls are the buttons of its controls row, the remote's keys and
 * the media session's transport controls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = {LinkedMediaSession.Session.class,
        LinkedMediaSession.Controller.class, LinkedMediaSession.Controls.class})
public class PlaybackTest {
    // Guid ids of stub-server items. Skip Next from MORNING reaches WEATHER, and a further Skip
    // Next finishes the screen; LIVE is the live item.
    private static final String MORNING = "7101";
    private static final String WEATHER = "7102";
    private static final String LIVE = "6094474276001";

    private ContentServer server;
    private Context context;
    // A wildcard type, because the controller is built from whatever activity the splash's intent
    // names.
    private ActivityController<? extends Activity> home;
    private ActivityController<PlaybackOverlayActivity> player;
    // Filled by the create listener in setUp. It grows by one for each media player, so a larger
    // size after an action shows a new player was made.
    private final List<ShadowMediaPlayer> mediaPlayers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        context = RuntimeEnvironment.getApplication();
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, context);
        // The app's Conviva object outlives a test in this class loader, with its reports.
        if (ConvivaHelper.getConvivaVideoAnalyticsInstance() != null) {
            ConvivaHelper.getConvivaVideoAnalyticsInstance().clearReports();
        }
        // JUnit makes a new instance for each test, so this list starts empty and collects only
        // this test's players.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> mediaPlayers.add(shadow));
    }

    @After
    public void tearDown() {
        if (player != null) {
            // The player is left first, so the home is restarted and resumed before it is paused,
            // stopped and destroyed.
            leavePlayer();
        }
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void homeCardPlaysItsHdUrlWithSpinnerTitleAndDate() throws Exception {
        AJDataItem item = openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));

        // The loading view is already showing right after setup, before playback begins.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.playback_loadingview).getVisibility());
        assertEquals("Morning headlines", text(screen, R.id.video_title_text));
        // The date is shown as day/month/year.
        assertEquals("14/05/2024", text(screen, R.id.publish_date_text));
        awaitPlaying();
        // The player must have been given the item's HD URL; DataSource.toDataSource wraps the
        // string so it compares equal to the player's data source.
        assertEquals(DataSource.toDataSource(item.getMediaContent().getVideoUrl().getHdVideoUrl()), latestPlayer().getDataSource());
        // A fresh start plays from the beginning, so the position stays below 10 s.
        assertTrue(position() < 10000);
        assertTrue(AppDriver.await(() -> screen.findViewById(R.id.playback_loadingview).getVisibility() == View.GONE, 4000));
    }

    @Test
    public void titlesFadeAfterTheShowTimeAndComeBackOnADpadKey() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        View title = screen.findViewById(R.id.video_title_text);
        // alphaAfter reads the target alpha of the last animation set on the title; 0 means a
        // fade-out has started, which must happen within 5 s.
        assertTrue(AppDriver.await(() -> alphaAfter(title) == 0f, 5000));

        AppDriver.press(screen, KeyEvent.KEYCODE_DPAD_UP);
        // A D-pad key starts a fade back to full alpha at once, and the next wait sees it fade out
        // again.
        assertEquals(1f, alphaAfter(title), 0f);
        assertTrue(AppDriver.await(() -> alphaAfter(title) == 0f, 5000));
    }

    @Test
    public void controlsRowKeysAndSessionMoveThePlayback() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        awaitControls(screen);

        button(screen, "Pause").performClick();
        assertTrue(AppDriver.await(() -> !PlaybackOverlayActivity.mVideoView.isPlaying(), 2000));
        // The session state is what the controller's shadow holds, written there by
        // Session.setPlaybackState.
        assertEquals(PlaybackState.STATE_PAUSED, state(screen));
        button(screen, "Play").performClick();
        awaitPlaying();

        int before = position();
        button(screen, "Fast Forward").performClick();
        // Fast Forward must move at least 10 s, and each backward step more than 8 s. For example:
        // before 2000, after forward at least 12000, say 12500; Rewind brings it below 4500; R1
        // brings it to 12500 or more; L1 brings it more than 8 s below that.
        assertTrue(AppDriver.await(() -> position() >= before + 10000, 2000));
        int forwarded = position();
        button(screen, "Rewind").performClick();
        assertTrue(AppDriver.await(() -> position() < forwarded - 8000, 2000));
        AppDriver.press(screen, KeyEvent.KEYCODE_BUTTON_R1);
        assertTrue(AppDriver.await(() -> position() >= forwarded, 2000));
        int r1 = position();
        AppDriver.press(screen, KeyEvent.KEYCODE_BUTTON_L1);
        assertTrue(AppDriver.await(() -> position() < r1 - 8000, 2000));
        // Seeks to 60 s, so Skip Next is pressed mid-video.
        seek(screen, 60000);

        button(screen, "Skip Next").performClick();
        assertTrue(AppDriver.await(() -> "Weather across the region".equals(text(screen, R.id.video_title_text)), 2000));
        awaitPlaying();
        // The next item starts from the beginning, not at the 60 s left behind.
        assertTrue(position() < 10000);
        button(screen, "Skip Previous").performClick();
        assertTrue(AppDriver.await(() -> "Morning headlines".equals(text(screen, R.id.video_title_text)), 2000));
        awaitPlaying();
    }

    @Test
    public void queueEndsKeepTheFirstItemAndFinishAfterTheLast() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        // Skip Previous on the first queue item keeps that item and keeps it playing.
        await(() -> button(screen, "Skip Previous")).performClick();
        AppDriver.settle(500);
        assertEquals("Morning headlines", text(screen, R.id.video_title_text));
        assertTrue(PlaybackOverlayActivity.mVideoView.isPlaying());

        button(screen, "Skip Next").performClick();
        assertTrue(AppDriver.await(() -> "Weather across the region".equals(text(screen, R.id.video_title_text)), 2000));
        assertFalse(screen.isFinishing());
        button(screen, "Skip Next").performClick();
        // Skip Next past WEATHER, the last item, finishes the screen.
        assertTrue(AppDriver.await(screen::isFinishing, 2000));
    }

    @Test
    public void liveItemGetsPlayPauseOnlyAndNoQueueRow() throws Exception {
        openHome(LIVE);
        PlaybackOverlayActivity screen = play(card(home.get(), LIVE));
        awaitPlaying();
        awaitControls(screen);
        AppDriver.settle(500);

        // A live item gets one button, play/pause, and no seek buttons.
        assertEquals(1, buttons(screen).size());
        // The texts are joined so a substring match catches any "More from …" heading.
        assertFalse(String.join("|", AppDriver.visibleTexts(screen.getWindow().getDecorView())).contains("More from"));
        int before = position();
        AppDriver.press(screen, KeyEvent.KEYCODE_BUTTON_R1);
        AppDriver.settle(300);
        // R1 does nothing on live: after 300 ms of play, the position has moved less than 5 s.
        assertTrue(position() < before + 5000);
    }

    @Test
    public void queueRowComesAfterItsDelayAndItsCardSwitchesTheVideoInPlace() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        // The queue row is missing at first and must appear within 4 s.
        assertFalse(AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("More from Live"));
        assertTrue(AppDriver.await(() -> AppDriver.visibleTexts(screen.getWindow().getDecorView()).contains("More from Live"), 4000));
        awaitPlaying();
        // Counted before the click, so a new media player made by the in-place switch shows as a
        // larger size.
        int players = mediaPlayers.size();

        card(screen, WEATHER).performClick();
        AppDriver.settle(300);
        // No activity is started; the same screen switches the video and updates its own intent
        // with the new item.
        assertNull(AppDriver.nextStarted(screen));
        assertEquals("Weather across the region", text(screen, R.id.video_title_text));
        assertEquals(WEATHER, ((AJDataItem) screen.getIntent().getSerializableExtra("selectedVideo")).getGuidId());
        awaitPlaying();
        assertTrue(mediaPlayers.size() > players);
        assertTrue(position() < 10000);
    }

    @Test
    public void mediaSessionCarriesTitleArtAndTheSessionActivity() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        MediaController controller = screen.getMediaController();
        // Metadata reaches the controller only after the activity sets it on its session, so this
        // waits up to 4 s.
        assertTrue(AppDriver.await(() -> controller.getMetadata() != null, 4000));

        MediaMetadata metadata = controller.getMetadata();
        assertEquals("Morning headlines", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals("Morning headlines", metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE));
        assertNotNull(metadata.getBitmap(MediaMetadata.METADATA_KEY_ART));
        // The shadow gives the intent wrapped in the session's PendingIntent.
        Intent activity = shadowOf(controller.getSessionActivity()).getSavedIntent();
        assertEquals(PlaybackOverlayActivity.class.getName(), activity.getComponent().getClassName());
        assertEquals(MORNING, ((AJDataItem) activity.getSerializableExtra("selectedVideo")).getGuidId());
    }

    @Test
    public void playbackReportsEngagementAndConvivaSession() throws Exception {
        openHome(MORNING);
        ConvivaHelper.getConvivaVideoAnalyticsInstance().clearReports(); // the home card's preview
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        // the first report of the player, 10 s in (the home card's preview reports from its start)
        assertTrue(AppDriver.await(() -> tracker("video_engagement", MORNING, 9000) != null, 13000));

        // A fast forward during playback produces the seek-started and seek-ended metrics checked
        // below.
        screen.getMediaController().getTransportControls().fastForward();
        AppDriver.settle(300);
        // Fires the player's error listener with what 1 (MediaPlayer.MEDIA_ERROR_UNKNOWN) and
        // extra 0, producing a playbackError report.
        latestPlayer().invokeErrorListener(1, 0);
        leavePlayer();

        // The first playbackRequested report; its value is a map of asset fields.
        Map<?, ?> requested = (Map<?, ?>) conviva("playbackRequested", null, null).getValue();
        assertEquals("Morning headlines - 7101", requested.get("Conviva.assetName"));
        assertEquals(false, requested.get("Conviva.isLive"));
        // Only metrics whose value equals the PLAYING state match.
        assertNotNull(conviva("playbackMetric", "Conviva.playback_state", ConvivaSdkConstants.PlayerState.PLAYING));
        assertNotNull(conviva("playbackMetric", "Conviva.playback_head_time", null));
        assertNotNull(conviva("playbackMetric", "Conviva.playback_seek_started", null));
        assertNotNull(conviva("playbackMetric", "Conviva.playback_seek_ended", null));
        assertNotNull(conviva("playbackError", null, null));
        assertNotNull(conviva("playbackEnded", null, null));
    }

    @Test
    public void completionGoesOnToTheNextItem() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitControls(screen);

        // Seeks to 1 s before the end of the clip, so completion fires within the 5 s wait and
        // moves on to WEATHER.
        screen.getMediaController().getTransportControls().seekTo(AppDriver.CLIP_MS - 1000);
        assertTrue(AppDriver.await(() -> "Weather across the region".equals(text(screen, R.id.video_title_text)), 5000));
        awaitPlaying();
        assertTrue(position() < 10000);
        assertNotNull(conviva("playbackEnded", null, null));
    }

    @Test
    public void continueWatchingKeepsThePlayingItemAfterAMinuteResumesItAndDropsItNearItsEnd() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitControls(screen);
        button(screen, "Skip Next").performClick();
        assertTrue(AppDriver.await(() -> "Weather across the region".equals(text(screen, R.id.video_title_text)), 2000));
        // 70 s into WEATHER is more than a minute, so it is saved on leaving.
        seek(screen, 70000);
        leavePlayer();
        List<AJDataItem> saved = continueWatching();
        assertEquals(1, saved.size());
        assertEquals(WEATHER, saved.get(0).getGuidId());

        // A home card for WEATHER with lastPlayed above 0 is the continue-watching entry. await
        // retries for up to 6 s while the resumed home rebinds its rows.
        PlaybackOverlayActivity again = play(await(() -> AppDriver.card(home.get(), i -> WEATHER.equals(i.getGuidId()) && i.getLastPlayed() > 0)));
        awaitPlaying();
        // Playback resumes from the saved 70 s.
        assertTrue(position() >= 70000);
        seek(again, 91000); // 4 s of its 95 s left
        leavePlayer();
        // Leaving 4 s before the end removes the item from the list.
        assertTrue(continueWatching().isEmpty());
    }

    @Test
    public void continueWatchingSkipsViewsUnderAMinute() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitControls(screen);
        button(screen, "Skip Next").performClick();
        assertTrue(AppDriver.await(() -> "Weather across the region".equals(text(screen, R.id.video_title_text)), 2000));
        // 50 s is under a minute, so nothing is saved.
        seek(screen, 50000);
        leavePlayer();
        assertTrue(continueWatching().isEmpty());
    }

    @Test
    public void previewPositionOfTheFocusedCardIsWhereThePlayerStarts() throws Exception {
        openHome(MORNING);
        View card = card(home.get(), MORNING);
        // Focus starts the card's preview, which must play past 3 s within 8 s.
        card.requestFocus();
        assertTrue(AppDriver.await(() -> ((VideoCardView) card).getPlayedTime() > 3000, 8000));

        play(card);
        awaitPlaying();
        // The player starts from the preview's position, so at 3 s or later.
        assertTrue(position() >= 3000);
    }

    @Test
    public void networkLossStopsPlaybackAndItsReturnReloadsAtThePosition() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        seek(screen, 30000);
        // Recorded so the reload can be checked for the same URL.
        DataSource url = latestPlayer().getDataSource();

        int players = mediaPlayers.size();
        setOnline(false);
        String error = context.getString(R.string.internetConnectionError);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(error, text(screen, R.id.error_tv));
        assertTrue(screen.findViewById(R.id.error_tv).isShown());
        // Going offline stops the video and puts the session into STATE_ERROR.
        assertFalse(PlaybackOverlayActivity.mVideoView.isPlaying());
        assertEquals(PlaybackState.STATE_ERROR, state(screen));

        setOnline(true);
        awaitPlaying();
        // On return, a new media player is made for the same URL and seeks back to at least 30 s.
        assertEquals(url, latestPlayer().getDataSource());
        assertTrue(mediaPlayers.size() > players);
        assertTrue(AppDriver.await(() -> position() >= 30000, 2000));
        assertFalse(screen.findViewById(R.id.error_tv).isShown());
    }

    @Test
    public void offlineClickOnAQueueCardShowsTheInternetError() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        // The queue card is found while still online.
        View weather = await(() -> card(screen, WEATHER));

        setOnline(false);
        weather.performClick();
        AppDriver.settle(300);
        BrowseErrorFragment error = null;
        // Scans every fragment and keeps the last BrowseErrorFragment found.
        for (Object fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowseErrorFragment) {
                error = (BrowseErrorFragment) fragment;
            }
        }
        assertNotNull(error);
        assertTrue(error.isVisible());
        // The title is unchanged, so the offline click did not switch the video.
        assertEquals("Morning headlines", text(screen, R.id.video_title_text));
    }

    /** A player left and destroyed only after the next one opened leaves the newer one playing. */
    @Test
    public void olderPlayerDestroyedLateLeavesTheNewerOnePlaying() throws Exception {
        openHome(MORNING);
        play(card(home.get(), MORNING));
        awaitPlaying();
        // Follows the system order for Back: the old player pauses, the home resumes, then the
        // player stops; it is destroyed only after the newer one plays.
        ActivityController<PlaybackOverlayActivity> older = player;
        older.get().onBackPressed();
        older.pause();
        home.restart().resume();
        older.stop();
        AppDriver.settle(300);

        PlaybackOverlayActivity newer = play(await(() -> card(home.get(), MORNING)));
        awaitPlaying();
        older.destroy();
        AppDriver.settle(300);
        // mVideoView is static and shared by all instances, so destroying the older activity must
        // leave it pointing at the newer activity's view.
        assertSame(newer.findViewById(R.id.videoView), PlaybackOverlayActivity.mVideoView);
        assertTrue(PlaybackOverlayActivity.mVideoView.isPlaying());
    }

    @Test
    public void aVideoPausedByTheViewerStaysPausedWhenTheScreenComesBack() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        awaitControls(screen);
        button(screen, "Pause").performClick();
        assertTrue(AppDriver.await(() -> !PlaybackOverlayActivity.mVideoView.isPlaying(), 2000));
        // A lifecycle pause and resume of the activity, not a press of the Pause button.
        player.pause();
        player.resume();
        AppDriver.settle(500);
        assertFalse(PlaybackOverlayActivity.mVideoView.isPlaying());
        assertEquals(PlaybackState.STATE_PAUSED, state(screen));
    }

    @Test
    public void aPlayingVideoPlaysAgainWhenTheScreenComesBack() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitPlaying();
        player.pause();
        // A lifecycle pause alone stops playback.
        assertFalse(PlaybackOverlayActivity.mVideoView.isPlaying());
        player.resume();
        awaitPlaying();
        assertEquals(PlaybackState.STATE_PLAYING, state(screen));
    }

    @Test
    public void aQueueCardClickKeepsTheProgressOfTheVideoLeft() throws Exception {
        openHome(MORNING);
        PlaybackOverlayActivity screen = play(card(home.get(), MORNING));
        awaitControls(screen);
        button(screen, "Skip Next").performClick();
        assertTrue(AppDriver.await(() -> "Weather across the region".equals(text(screen, R.id.video_title_text)), 2000));
        // WEATHER played past a minute before the MORNING queue card is clicked, so it is saved
        // with its position of at least 70000 ms.
        seek(screen, 70000);
        View morning = await(() -> card(screen, MORNING));
        morning.performClick();
        AppDriver.settle(300);
        assertEquals("Morning headlines", text(screen, R.id.video_title_text));
        List<AJDataItem> saved = continueWatching();
        assertEquals(1, saved.size());
        assertEquals(WEATHER, saved.get(0).getGuidId());
        assertTrue(saved.get(0).getLastPlayed() >= 70000);
    }

    // ---- the app as a viewer drives it ----

    /** Launches the splash as the launcher does, opens the home screen it starts and waits for a card. */
    private AJDataItem openHome(String guid) throws Exception {
        // Builds the splash directly and waits up to 20 s for it to start the home.
        Intent main = AppDriver.awaitStarted(Robolectric.buildActivity(SplashScreenActivity.class).setup().get(), 20000);
        assertNotNull(main);
        // Stored in the field, so play and tearDown work on this home.
        home = AppDriver.launch(main);
        // Waits up to 6 s for the card and returns the item bound to it.
        return itemOf(await(() -> card(home.get(), guid)));
    }

    /** Clicks a home card and opens the player it starts; home is paused and stopped as the system does. */
    private PlaybackOverlayActivity play(View card) {
        card.performClick();
        // The intent the home asked to start, read from its shadow.
        Intent intent = AppDriver.nextStarted(home.get());
        assertNotNull(intent);
        assertEquals(PlaybackOverlayActivity.class.getName(), intent.getComponent().getClassName());
        // The home is paused before the player is built and stopped after it, in the order the
        // system uses.
        home.pause();
        player = Robolectric.buildActivity(PlaybackOverlayActivity.class, intent).setup();
        home.stop();
        return player.get();
    }

    /** Back from the player: it finishes, home comes back, the player is destroyed. */
    private void leavePlayer() {
        player.get().onBackPressed();
        player.pause();
        if (home != null) {
            home.restart().resume();
        }
        player.stop().destroy();
        // Cleared so tearDown does not leave the same player twice.
        player = null;
        // Lets posted work run, so the stored state read afterwards is up to date.
        AppDriver.settle(300);
    }

    /** The host goes offline or online and the system tells the app (bus 28 or 27). */
    private void setOnline(boolean online) {
        AppDriver.setOnline(online);
        // AppDriver changes what connectivity reports; the broadcast is how the app learns of it.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.settle(200);
    }

    /** Waits for the controls row, which comes with the play queue. */
    private static void awaitControls(Activity screen) {
        // await fails the test if Pause is not found within 6 s.
        await(() -> button(screen, "Pause"));
    }

    /** Seeks through the media session, as an outside controller would, and waits for the player. */
    private static void seek(Activity screen, int ms) {
        screen.getMediaController().getTransportControls().seekTo(ms);
        // Waits both for playing and for a position at or past the target, because a seek may
        // interrupt playback briefly.
        assertTrue(AppDriver.await(() -> PlaybackOverlayActivity.mVideoView.isPlaying() && position() >= ms, 3000));
    }

    private void awaitPlaying() {
        assertTrue(AppDriver.await(() -> PlaybackOverlayActivity.mVideoView.isPlaying(), 4000));
    }

    // ---- what the screen shows ----

    private static int position() {
        // The static view of the most recent player.
        return PlaybackOverlayActivity.mVideoView.getCurrentPosition();
    }

    private static int state(Activity screen) {
        return screen.getMediaController().getPlaybackState().getState();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The alpha a title is left at by the fade last started on it, 1 when none was. */
    private static float alphaAfter(View view) {
        // mToAlpha is read by reflection; the cast fails if the title's animation is not an
        // AlphaAnimation.
        return view.getAnimation() == null ? 1f : ReflectionHelpers.getField((AlphaAnimation) view.getAnimation(), "mToAlpha");
    }

    private ShadowMediaPlayer latestPlayer() {
        return mediaPlayers.get(mediaPlayers.size() - 1);
    }

    private List<AJDataItem> continueWatching() {
        List<AJDataItem> saved = new StorageUtils(context).getListObject(StorageUtils.CONTINUE_WATCHING_KEY, AJDataItem.class);
        // Nothing stored yields null, which is turned into an empty list.
        return saved == null ? new ArrayList<>() : saved;
    }

    /** The first tracker event of the video reported at or after the playback time, or null. */
    private Map<String, String> tracker(String event, String video, int fromMs) {
        for (Map<String, String> params : server.trackerEvents()) {
            if (event.equals(params.get("event")) && video.equals(params.get("video"))
                    && Integer.parseInt(params.get("playback_time")) >= fromMs) {
                return params;
            }
        }
        return null;
    }

    /** The first Conviva report of that name (and key and value, where given), or null. */
    private static ConvivaVideoAnalytics.Report conviva(String name, String key, Object value) {
        for (ConvivaVideoAnalytics.Report report : ConvivaHelper.getConvivaVideoAnalyticsInstance().getReports()) {
            // A null key or value matches any value.
            if (name.equals(report.getName()) && (key == null || key.equals(report.getKey()))
                    && (value == null || value.equals(report.getValue()))) {
                return report;
            }
        }
        return null;
    }

    private static View card(Activity screen, String guid) {
        return AppDriver.card(screen, item -> guid.equals(item.getGuidId()));
    }

    private static <T> T await(java.util.concurrent.Callable<T> find) {
        // A one-element array lets the lambda keep what find returned, because a captured local
        // must be effectively final.
        Object[] found = new Object[1];
        // Polls up to 6 s and fails the test if find keeps returning null.
        assertTrue(AppDriver.await(() -> (found[0] = find.call()) != null, 6000));
        @SuppressWarnings("unchecked")
        T result = (T) found[0];
        return result;
    }
}
