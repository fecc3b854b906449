/*
 * Starts the app from its leanback launch intent against the ContentServer that AppDriver starts,
 * and lets the splash cache the home data. It then opens MainActivity and drives MainFragment with
 * D-pad presses to check card previews, the live guide strip, the seek bar resize, where clicks
 * lead, the Continue Watching row and the TV home-screen channel. runSplash has to run before
 * openHome, because category and the home rows read what the splash saved in shared preferences.
 * openHome sets controller, main and home, which the card and row helpers read. Conviva reports
 * and the server's tracker events are read back to check the analytics.
 */
package com.alsatro.tv.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.tv.TvContract;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.alsatro.tv.AppDriver;
import com.alsatro.tv.CustomControls.VideoCardView;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.InMemoryTvProvider;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.Programmes.ProgrammesActivity;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.alsatro.tv.Utililities.StorageUtils;
import com.alsatro.tv.VideoQueueManager;
import com.alsatro.tv.analytics.ConvivaHelper;
import com.conviva.sdk.ConvivaVideoAnalytics;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * What the home screen does when a card is focused or clicked, from the app's start against the
 * stand-in server, with the remote's D-pad keys. The stand-in's home: row 0 Live (the live card,
 * videos 7101 and 7102), Latest Episodes (category 102), Programmes (series), ..., More (privacy).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class HomeCardsTest {
    /**
     * The guid of the live card's item, matched against Conviva requests and against the player
     * intent's selected video.
     */
    private static final String LIVE_GUID = "6094474276001";

    private ContentServer server;
    private Context context;
    /**
     * Stays null when a test fails before openHome, which is why tearDown checks it before
     * pausing.
     */
    private ActivityController<? extends Activity> controller;
    private MainActivity main;
    private MainFragment home;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        context = RuntimeEnvironment.getApplication();
        // The policy is accepted beforehand, and Conviva reports are cleared so that counts and
        // lookups see only this test's sessions.
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, context);
        conviva().clearReports();
    }

    @After
    public void tearDown() {
        // Leaving the home stops its previews, whose timers would otherwise run on into later tests.
        if (controller != null) {
            controller.pause();
        }
        server.stop();
        // The Arabic tests set tv.language, and clearing it returns later tests to the default
        // language.
        System.clearProperty("tv.language");
    }

    /** Focus on a video card plays its preview from the saved position; focus moving on stops it. */
    @Test
    public void focusStartsAndStopsTheCardPreviews() throws Exception {
        // The second item of category 0 is saved as watched to 40000 ms after the splash has
        // cached it and before the home opens, so its preview should resume from that point.
        Intent start = runSplash();
        AJDataItem morning = (AJDataItem) category(0).getCategoryItems().get(1);
        morning.setLastPlayed(40000);
        new StorageUtils(context).putListObject(StorageUtils.CONTINUE_WATCHING_KEY, new ArrayList<>(Arrays.asList(morning)));
        openHome(start);

        // The live card, selected first, plays its preview.
        assertNotNull(card(0, 0).getVideoCard());
        // The live preview's playbackRequested report comes asynchronously, so the test waits up
        // to 5 s for it.
        assertTrue(AppDriver.await(() -> requested(LIVE_GUID) != null, 5000));

        // The first press right enters row 0 on the live card and the second moves to card 7101,
        // after which the live card has no preview view left.
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        VideoCardView card = card(0, 1);
        assertTrue(card.isFocused());
        assertNull(card(0, 0).getVideoCard());
        // The preview seeks to the saved 40000 ms, so its played time reaches at least that, and
        // its duration is AppDriver.CLIP_MS.
        assertTrue(AppDriver.await(() -> card.getPlayedTime() >= 40000, 5000));
        assertEquals(AppDriver.CLIP_MS, ((EMVideoView) card.getVideoCard()).getDuration());
        Map<?, ?> session = requested("7101");
        assertEquals("Preview", session.get("playMode"));
        // The session is marked as a preview and reports the item's HD URL as its stream.
        assertEquals(morning.getMediaContent().getVideoUrl().getHdVideoUrl(), session.get("Conviva.streamUrl"));
        assertTrue(AppDriver.await(() -> tracked("video_view", "7101") != null, 5000));
        // The impression and view tracker events for 7101 have to carry the same session value.
        assertEquals(tracked("video_impression", "7101").get("session"), tracked("video_view", "7101").get("session"));

        // The count taken before the press shows that stopping the preview reports exactly one
        // playbackEnded.
        int ended = count("playbackEnded");
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertNull(card.getVideoCard());
        assertEquals(ended + 1, count("playbackEnded"));
    }

    /** The live card's guide strip is written again a minute after the card was bound. */
    @Test
    public void liveGuideStripRefreshesEveryMinute() throws Exception {
        openHome(runSplash());
        TextView nowPlaying = card(0, 0).findViewById(R.id.txt_epg_now_playing);
        TextView timeAgo = card(0, 0).findViewById(R.id.txt_epg_time_ago);
        // Once the card is bound, the strip reads STARTED n MINUTES AGO.
        assertTrue(timeAgo.getText().toString().matches("STARTED \\d+ MINUTES AGO"));

        // Both fields are blanked so that any new text can only come from the refresh; the wait
        // allows 65 s, and the check of more than 50 s shows the text was not written again at
        // once.
        nowPlaying.setText("");
        timeAgo.setText("");
        long blanked = System.currentTimeMillis();
        assertTrue(AppDriver.await(() -> timeAgo.length() > 0, 65000));
        assertTrue(System.currentTimeMillis() - blanked > 50000);
        assertTrue(timeAgo.getText().toString().matches("STARTED \\d+ MINUTES AGO"));
        assertTrue(nowPlaying.length() > 0);
    }

    /** Moving MainActivity's seek bar sizes the live preview to 32:18 times its value (bus 19). */
    @Test
    public void seekBarResizesTheLivePreview() throws Exception {
        openHome(runSplash());
        VideoCardView live = card(0, 0);
        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(10);

        assertEquals(320, live.getVideoCard().getLayoutParams().width);
        assertEquals(180, live.getVideoCard().getLayoutParams().height);
        View preview = live.findViewById(R.id.layout_preview_card);
        assertEquals(320, preview.getLayoutParams().width);
        assertEquals(180, preview.getLayoutParams().height);
    }

    /** The resized live preview goes through the next layout pass with relative-layout params. */
    @Test
    public void seekBarResizeSurvivesTheNextLayout() throws Exception {
        openHome(runSplash());
        VideoCardView live = card(0, 0);
        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(10);
        // After a layout pass the params must still be RelativeLayout.LayoutParams, and the
        // laid-out width must still be 320.
        AppDriver.settle(300);
        assertTrue(live.getVideoCard().getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams);
        assertEquals(320, live.getVideoCard().getWidth());
    }

    /** A video card opens the player on its item and preview position, queueing its row's videos. */
    @Test
    public void videoCardClickOpensPlaybackWithItsRowQueued() throws Exception {
        openHome(runSplash());
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        VideoCardView card = card(0, 1);
        // Waits for the preview to play, so that its position can be compared with the intent's
        // extra.
        assertTrue(AppDriver.await(() -> card.getPlayedTime() > 0, 5000));
        int played = card.getPlayedTime();

        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent playback = AppDriver.nextStarted(main);
        assertEquals(PlaybackOverlayActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals("7101", ((AJDataItem) playback.getSerializableExtra("selectedVideo")).getGuidId());
        // The player gets at least the position played so far, because the preview keeps running
        // until the click.
        assertTrue(playback.getIntExtra("selectedVideoPlayedDuration", -1) >= played);
        assertNull(card.getVideoCard());
        // A new VideoQueueManager reads the queue the click set up: 7101 is the row's first video,
        // so next is 7102 and previous is null.
        VideoQueueManager queue = new VideoQueueManager();
        assertEquals("7102", queue.getNextVideo().getGuidId());
        assertNull(queue.getPreviousVideo());
    }

    /** The live card opens the player on the live item; a series card opens its programme screen. */
    @Test
    public void liveAndSeriesCardsOpenTheirScreens() throws Exception {
        openHome(runSplash());
        // One press right focuses the live card, and center opens it.
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent live = AppDriver.nextStarted(main);
        assertEquals(PlaybackOverlayActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(LIVE_GUID, ((AJDataItem) live.getSerializableExtra("selectedVideo")).getGuidId());
        assertNull(card(0, 0).getVideoCard());

        // From the live row, two presses down reach the Programmes row, whose focused card is
        // series 5001.
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent series = AppDriver.nextStarted(main);
        assertEquals(ProgrammesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("5001", ((AJDataItem) series.getSerializableExtra(AJDataItem.INTENT_DATA_KEY)).getGuidId());
    }

    /** The privacy card opens the popup of the app's language; its OK closes it. */
    @Test
    public void privacyCardOpensThePopupOfTheLanguage() throws Exception {
        openHome(runSplash());
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        // From row 0, one press down for each remaining row reaches the last row, More, where the
        // privacy card is focused.
        for (int i = 1; i < home.getAdapter().size(); i++) {
            AppDriver.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        }

        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertPopupClosesOnOk(R.string.more_section_privacy_policy_title_string, R.string.privacy_policy_url, R.string.ok_string);
        // Setting tv.language to ar before the second click checks that the popup reads the
        // language at each click and switches to the Arabic title, URL and OK text.
        System.setProperty("tv.language", "ar");
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        assertPopupClosesOnOk(R.string.msg_tv_privacy_policy_new_user_title_arabic, R.string.privacy_policy_url_AJA, R.string.ok_AJA_string);
    }

    /** Offline, a click shows the internet error instead of opening anything. */
    @Test
    public void offlineClickShowsTheInternetError() throws Exception {
        openHome(runSplash());
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Going offline after the card is focused but before the click makes the click fail its
        // connection check.
        AppDriver.setOnline(false);
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_CENTER);

        // No activity starts; the last BrowseErrorFragment in the fragment manager has to hold the
        // internet message.
        assertNull(AppDriver.nextStarted(main));
        BrowseErrorFragment error = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowseErrorFragment) {
                error = (BrowseErrorFragment) fragment;
            }
        }
        assertEquals(context.getString(R.string.internetConnectionErrorMessage),
                ((TextView) error.getView().findViewById(R.id.message)).getText().toString());
    }

    /** The player's reload event after playback rebuilds the Continue Watching row in place. */
    @Test
    public void continueWatchingRowReloadsAfterPlayback() throws Exception {
        openHome(runSplash());
        // The row count before the reload shows that the Continue Watching row is added once and
        // later replaced, not added a second time.
        int rows = home.getAdapter().size();
        AJDataItem earth = (AJDataItem) category(1).getCategoryItems().get(0);
        AJDataItem morning = (AJDataItem) category(0).getCategoryItems().get(1);
        // earth is set half watched and morning 60000 ms in, so both count as unfinished.
        earth.setLastPlayed(earth.getMediaContent().getDuration() / 2);
        morning.setLastPlayed(60000);

        // Saved as earth then morning, the row lists 7101 (morning) before 7201 (earth), the
        // reverse of the saved order, at index 1 under the live row with an upper-case header.
        reloadContinueWatching(earth, morning);
        assertEquals(rows + 1, home.getAdapter().size());
        assertEquals(MainFragment.CONTINUE_WATCHING_HEADER.toUpperCase(), row(1).getHeaderItem().getName());
        assertEquals(Arrays.asList("7101", "7201"), guids(row(1)));

        // Reloading with earth alone keeps the row count and leaves only 7201 in row 1, so the row
        // is rebuilt in place.
        reloadContinueWatching(earth);
        assertEquals(rows + 1, home.getAdapter().size());
        assertEquals(Arrays.asList("7201"), guids(row(1)));
    }

    /** Category 102 becomes the TV home's "Latest" channel; each load replaces its programs. */
    @Test
    public void latestCategoryFillsTheHomeScreenChannel() throws Exception {
        // The in-memory provider is registered before the home opens, so the app's TvContract
        // writes can be read back.
        InMemoryTvProvider tv = InMemoryTvProvider.register();
        openHome(runSplash());

        assertEquals(1, tv.channels().size());
        ContentValues channel = tv.channels().get(0);
        assertEquals("Latest", channel.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME));
        assertEquals(TvContract.Channels.TYPE_PREVIEW, channel.getAsString(TvContract.Channels.COLUMN_TYPE));
        long channelId = channel.getAsLong(TvContract.Channels._ID);
        assertTrue(tv.logo(channelId).length > 0);
        String appLink = channel.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI);
        List<AJDataItem> latest = category(1).getCategoryItems();
        List<Long> firstIds = assertProgramsShow(tv.programs(), latest, channelId, appLink);

        // Event code 200 makes the app write the programs again: the channel stays single, and
        // none of the first program ids survive, so the old programs were replaced.
        MainApplication.getBus().post(new AJPSystemBusEvent(200));
        AppDriver.settle(500);
        assertEquals(1, tv.channels().size());
        List<Long> secondIds = assertProgramsShow(tv.programs(), latest, channelId, appLink);
        for (Long id : firstIds) {
            assertFalse(secondIds.contains(id));
        }
    }

    /** In Arabic, focus on the live card hides the badge and focus leaving it shows it again. */
    @Test
    public void liveCardFocusHidesTheArabicBadge() throws Exception {
        System.setProperty("tv.language", "ar");
        openHome(runSplash());
        // In Arabic the badge starts out as ic_aja_logo.
        assertEquals(R.drawable.ic_aja_logo, shadowOf(home.getBadgeDrawable()).getCreatedFromResId());

        // The Arabic screen runs right to left: the rows lie left of the headers.
        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(card(0, 0).isFocused());
        assertNull(home.getBadgeDrawable());

        AppDriver.press(main, KeyEvent.KEYCODE_DPAD_LEFT);
        // Moving away from the card brings a badge back, now app_logo; the test waits up to 2 s
        // for it.
        assertTrue(AppDriver.await(() -> home.getBadgeDrawable() != null, 2000));
        assertEquals(R.drawable.app_logo, shadowOf(home.getBadgeDrawable()).getCreatedFromResId());
    }

    /** Runs the splash against the stand-in (it caches the home's data); the intent it opens. */
    private Intent runSplash() throws Exception {
        // The leanback launch intent opens the splash; awaitStarted returns the intent the splash
        // starts, waiting up to 20 s.
        Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        return AppDriver.awaitStarted(AppDriver.launch(intent).get(), 20000);
    }

    private void openHome(Intent intent) throws Exception {
        controller = AppDriver.launch(intent);
        main = (MainActivity) controller.get();
        home = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // The fragment's adapter is set once the home data has loaded, and settle lets the first
        // rows bind and take focus before any key presses.
        assertTrue(AppDriver.await(() -> home.getAdapter() != null, 10000));
        AppDriver.settle(500);
    }

    /** A category as the splash cached it. */
    private AJCategoryInfo category(int index) {
        // Parses the categories preference that the splash wrote as a JSON list; each call parses
        // it again, so a change to a returned item reaches the app only once it is saved.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("categories", null);
        List<AJCategoryInfo> categories = new Gson().fromJson(json, new TypeToken<List<AJCategoryInfo>>() {
        }.getType());
        return categories.get(index);
    }

    private ListRow row(int index) {
        return (ListRow) home.getAdapter().get(index);
    }

    private VideoCardView card(int row, int item) {
        // Card views come from the RowsSupportFragment's view holder for the row, which must
        // already be bound.
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) home.getRowsSupportFragment().getRowViewHolder(row);
        return (VideoCardView) holder.getItemViewHolder(item).view;
    }

    private static List<String> guids(ListRow row) {
        List<String> guids = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().size(); i++) {
            guids.add(((AJDataItem) row.getAdapter().get(i)).getGuidId());
        }
        return guids;
    }

    /** Saves the Continue Watching list and posts the reload event, as the player does on leaving. */
    private void reloadContinueWatching(AJDataItem... watched) {
        // The whole saved list is replaced, so an item left out of watched disappears from the
        // row.
        new StorageUtils(context).putListObject(StorageUtils.CONTINUE_WATCHING_KEY, new ArrayList<>(Arrays.asList(watched)));
        MainApplication.getBus().post(new AJPSystemBusEvent(AJPSystemBusEvent.EVENT_CODE_RELOAD_CW));
        AppDriver.settle(300);
    }

    private void assertPopupClosesOnOk(int title, int url, int ok) {
        // The popup is taken to be the latest dialog Robolectric recorded.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(context.getString(title), ((TextView) popup.findViewById(R.id.title_dia)).getText().toString());
        assertEquals(context.getString(url), ((TextView) popup.findViewById(R.id.url_dia)).getText().toString());
        TextView okButton = popup.findViewById(R.id.btn_yes);
        assertEquals(context.getString(ok), okButton.getText().toString());
        // OK has to dismiss the popup.
        okButton.performClick();
        AppDriver.settle(100);
        assertFalse(popup.isShowing());
    }

    /** Checks one preview program per item, in order, on the channel; their ids as stored by the app. */
    private List<Long> assertProgramsShow(List<ContentValues> programs, List<AJDataItem> items, long channelId, String appLink) {
        // There must be one program per item, in the same order, since program i is checked
        // against item i.
        assertEquals(items.size(), programs.size());
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ContentValues program = programs.get(i);
            AJDataItem item = items.get(i);
            assertEquals(channelId, (long) program.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID));
            assertEquals(TvContract.PreviewPrograms.TYPE_CLIP, (int) program.getAsInteger(TvContract.PreviewPrograms.COLUMN_TYPE));
            assertEquals(item.getItemTitle(), program.getAsString(TvContract.PreviewPrograms.COLUMN_TITLE));
            assertEquals(item.getMediaContent().getThumbnail(), program.getAsString(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI));
            assertEquals(item.getMediaContent().getVideoUrl().getSdVideoUrl(),
                    program.getAsString(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI));
            // Each program's intent is the channel's app link followed by /player/ and the item's
            // guid.
            assertEquals(appLink + "/player/" + item.getGuidId(), program.getAsString(TvContract.PreviewPrograms.COLUMN_INTENT_URI));
            ids.add(program.getAsLong(TvContract.PreviewPrograms._ID));
        }
        // The program ids the app saved under LATEST_EPISODES_KEY must equal the inserted rows'
        // ids, in the same order.
        List<AJDataItem> stored = new StorageUtils(context).getListObject(StorageUtils.LATEST_EPISODES_KEY, AJDataItem.class);
        List<Long> storedIds = new ArrayList<>();
        for (AJDataItem item : stored) {
            storedIds.add(item.getProgramId());
        }
        assertEquals(ids, storedIds);
        return ids;
    }

    private static ConvivaVideoAnalytics conviva() {
        return ConvivaHelper.getConvivaVideoAnalyticsInstance();
    }

    /** The metadata of the last Conviva session requested for the video id, or null. */
    private static Map<?, ?> requested(String videoId) {
        // Scans every report and keeps the last playbackRequested whose ID matches, so a later
        // session for the same video replaces an earlier one.
        Map<?, ?> found = null;
        for (ConvivaVideoAnalytics.Report report : conviva().getReports()) {
            if (report.getName().equals("playbackRequested") && videoId.equals(((Map<?, ?>) report.getValue()).get("ID"))) {
                found = (Map<?, ?>) report.getValue();
            }
        }
        return found;
    }

    private static int count(String reportName) {
        int count = 0;
        for (ConvivaVideoAnalytics.Report report : conviva().getReports()) {
            if (report.getName().equals(reportName)) {
                count++;
            }
        }
        return count;
    }

    /** The first tracker event of the kind for the video id that the stand-in received, or null. */
    private Map<String, String> tracked(String event, String videoId) {
        // Returns the first match in the order the server received the events.
        for (Map<String, String> params : server.trackerEvents()) {
            if (event.equals(params.get("event")) && videoId.equals(params.get("video"))) {
                return params;
            }
        }
        return null;
    }
}
