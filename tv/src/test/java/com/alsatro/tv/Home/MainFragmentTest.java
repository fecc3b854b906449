/*
 * Checks the browse rows that MainFragment builds from what the splash caches in default
 * SharedPreferences, stored as Gson JSON under "categories" and "epg", and from the
 * continue-watching list kept by StorageUtils. Most tests run the splash first, may then rewrite
 * the cache or save progress, and only then open MainActivity from the splash's intent. That order
 * matters because the home reads these values when it opens. setUp marks the policy as accepted so
 * no dialog blocks the rows. Two tests call EPGHelper.getProgrammes on a schedule built from the
 * current time, and one round-trips a parsed AJEPGData through Java serialization.
 */
package com.alsatro.tv.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;

import com.alsatro.tv.AppDriver;
import com.alsatro.tv.R;
import com.alsatro.tv.Utililities.EPGHelper;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.alsatro.tv.Utililities.StorageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.AJDataItem;
import net.telvavan.android.core.model.AJEPGData;
import net.telvavan.android.core.model.EPG.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class MainFragmentTest {
    private static final String LIVE_GUID = "6094474276001";

    private ContentServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored before any activity starts, so MainActivity builds the home at once instead of
        // showing the policy.
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeHasOneRowPerCachedCategoryUnderUpperCasedCustomHeadersAndTheBadge() throws Exception {
        BrowseSupportFragment home = openHome(runSplash());

        List<String> expected = new ArrayList<>();
        // Expected headers are each cached category's group name upper-cased, in cache order, then
        // the More section last; no progress is saved here, so no continue-watching row appears.
        for (AJCategoryInfo category : cachedCategories()) {
            expected.add(category.getGroupName().toUpperCase());
        }
        expected.add(context.getString(R.string.more_section_title_string).toUpperCase());
        assertEquals(expected, rowNames(home));
        // Row 1 has as many cards as the second cached category has items, tying rows one to one
        // to categories.
        assertEquals(cachedCategories().get(1).getCategoryItems().size(), row(home, 1).getAdapter().size());
        // Each header is drawn by AJCustomHeader's own layout.
        assertEquals(expected, labels(home.getHeadersSupportFragment().getView(), R.id.header_label));
        // getCreatedFromResId names the drawable resource the badge was created from.
        assertEquals(R.drawable.aj_logo_with_title_3x, shadowOf(home.getBadgeDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveCardComesFirstWithItsEpgStrip() throws Exception {
        BrowseSupportFragment home = openHome(runSplash());
        // The splash's cached schedule; the card must show entry 0 as now playing and entry 1 as
        // up next.
        List<Programme> epg = new Gson().fromJson(prefs.getString("epg", null), new TypeToken<List<Programme>>() {
        }.getType());

        AJDataItem live = (AJDataItem) row(home, 0).getAdapter().get(0);
        assertEquals(LIVE_GUID, live.getGuidId());
        assertEquals(AJDataItem.CONTENT_TYPE_LIVE_STREAM, live.getContentType());
        View card = card(home, 0, 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_epg_container).getVisibility());
        assertEquals(epg.get(0).getTitle(), text(card, R.id.txt_epg_now_playing));
        assertEquals(epg.get(1).getTitle(), text(card, R.id.txt_epg_upnext));
        // startDate is in seconds, hence the factor 1000L. For example, a start 30 minutes ago
        // gives 1,800,000 ms, so the card should read "STARTED 30 MINUTES AGO".
        long elapsed = System.currentTimeMillis() - epg.get(0).getStartDate() * 1000L;
        String startedAgo = text(card, R.id.txt_epg_time_ago);
        assertTrue(startedAgo.matches("STARTED \\d+ MINUTES AGO"));
        // A one-minute tolerance covers the clock moving between drawing the card and this check.
        assertTrue(Math.abs(elapsed / 60000 - Long.parseLong(startedAgo.replaceAll("\\D", ""))) <= 1);
        // For a one-hour programme (3,600,000 ms) with 1,800,000 ms elapsed, this gives 50, which
        // must be within 1 of the progress bar's value.
        long percent = elapsed * 100 / EPGHelper.convertToMilliseconds(epg.get(0).getDuration());
        assertTrue(Math.abs(percent - ((ProgressBar) card.findViewById(R.id.pb_epg_time_ago)).getProgress()) <= 1);
    }

    @Test
    public void savedProgressAddsTheContinueWatchingRowSecond() throws Exception {
        Intent main = runSplash();
        // Progress is saved after the splash and before the home opens, so the home finds it when
        // it reads the list.
        AJDataItem watched = saveProgressOfAVideo();
        BrowseSupportFragment home = openHome(main);

        ListRow continueWatching = row(home, 1);
        assertEquals(MainFragment.CONTINUE_WATCHING_HEADER.toUpperCase(), continueWatching.getHeaderItem().getName());
        assertEquals(watched.getGuidId(), ((AJDataItem) continueWatching.getAdapter().get(0)).getGuidId());
        ProgressBar progress = card(home, 1, 0).findViewById(R.id.pbContinueWatching);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // saveProgressOfAVideo sets lastPlayed to a quarter of the duration; a 400-unit video
        // gives 100, which is 25 percent.
        assertEquals(25, progress.getProgress());
    }

    @Test
    public void continueWatchingFollowsASingleCategory() throws Exception {
        Intent main = runSplash();
        saveProgressOfAVideo();
        // Keeping only the first cached category shows that continue watching is inserted right
        // after it, even with just one category, and More still closes the list.
        prefs.edit().putString("categories", new Gson().toJson(cachedCategories().subList(0, 1))).commit();
        BrowseSupportFragment home = openHome(main);

        assertEquals(Arrays.asList("LIVE", MainFragment.CONTINUE_WATCHING_HEADER.toUpperCase(),
                context.getString(R.string.more_section_title_string).toUpperCase()), rowNames(home));
    }

    @Test
    public void moreRowEndsTheHomeWithThePrivacyCard() throws Exception {
        BrowseSupportFragment home = openHome(runSplash());
        // The More row is the adapter's last row and must hold exactly the privacy card.
        int last = home.getAdapter().size() - 1;
        assertEquals(1, row(home, last).getAdapter().size());
        AJDataItem privacy = (AJDataItem) row(home, last).getAdapter().get(0);
        assertEquals(AJDataItem.CONTENT_TYPE_PRIVACY_POLICY, privacy.getContentType());

        // The card's title is read only after its row is selected and the layout has settled for
        // 500 ms.
        home.setSelectedPosition(last);
        AppDriver.settle(500);
        assertEquals(context.getString(R.string.more_section_privacy_policy_title_string),
                text(card(home, last, 0), R.id.title_text_custom));
    }

    @Test
    public void liveCardWithoutAProgrammeAfterTheCurrentOneLeavesUpNextEmpty() throws Exception {
        Intent main = runSplash();
        // The splash's EPG step for a schedule whose last programme is on now.
        List<Programme> programmes = lateNewsOnNow(false);
        // Replacing the cached schedule after the splash and before the home opens makes the live
        // card use this one-programme list.
        prefs.edit().putString("epg", new Gson().toJson(programmes)).commit();

        View card = card(openHome(main), 0, 0);
        assertEquals("LATE NEWS", text(card, R.id.txt_epg_now_playing));
        // With no programme after the current one, up next is an empty string.
        assertEquals("", text(card, R.id.txt_epg_upnext));
    }

    @Test
    public void scheduleWhoseNextDayHasNoProgrammesGivesTheCurrentProgrammeAlone() {
        List<Programme> programmes = lateNewsOnNow(true);
        // The following day's empty programme list adds nothing, so only the current programme is
        // returned.
        assertEquals(1, programmes.size());
        assertEquals("LATE NEWS", programmes.get(0).getTitle());
    }

    @Test
    public void aParsedScheduleSurvivesJavaSerialization() throws Exception {
        // The smallest schedule with one day; writeObject throws NotSerializableException if any
        // object it reaches is not Serializable.
        AJEPGData data = new Gson().fromJson("{\"status\":\"ok\",\"data\":{\"station\":{\"days\":[{\"date\":\"1\"}]}}}", AJEPGData.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            assertEquals(1, ((AJEPGData) in.readObject()).getDayList().size());
        }
    }

    /** Runs the splash against the stand-in (it caches the home's data); the intent it opens. */
    private Intent runSplash() throws Exception {
        Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        // Returns the intent the splash started, which openHome then launches as MainActivity.
        return AppDriver.awaitStarted(AppDriver.launch(intent).get(), 20000);
    }

    private static BrowseSupportFragment openHome(Intent intent) throws Exception {
        MainActivity main = (MainActivity) AppDriver.launch(intent).get();
        BrowseSupportFragment home = (BrowseSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // Waits for the adapter to be set, then settles 500 ms so the row and card view holders
        // that card() reads exist.
        assertTrue(AppDriver.await(() -> home.getAdapter() != null, 10000));
        AppDriver.settle(500);
        return home;
    }

    private List<AJCategoryInfo> cachedCategories() {
        // Parses again on each call, so changing the returned objects does not alter the stored
        // preference.
        return new Gson().fromJson(prefs.getString("categories", null), new TypeToken<List<AJCategoryInfo>>() {
        }.getType());
    }

    /** Saves a quarter of the stand-in's video 7102 as watched, as the player does. */
    private AJDataItem saveProgressOfAVideo() {
        for (AJCategoryInfo category : cachedCategories()) {
            for (Object object : category.getCategoryItems()) {
                AJDataItem item = (AJDataItem) object;
                if ("7102".equals(item.getGuidId())) {
                    item.setLastPlayed(item.getMediaContent().getDuration() / 4);
                    // Stores a one-item list under CONTINUE_WATCHING_KEY, with the lastPlayed set
                    // just above.
                    new StorageUtils(context).putListObject(StorageUtils.CONTINUE_WATCHING_KEY, new ArrayList<>(Arrays.asList(item)));
                    return item;
                }
            }
        }
        // Fails the test if the cached categories do not contain that video.
        throw new AssertionError("no video 7102");
    }

    private static ListRow row(BrowseSupportFragment home, int index) {
        return (ListRow) home.getAdapter().get(index);
    }

    private static List<String> rowNames(BrowseSupportFragment home) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < home.getAdapter().size(); i++) {
            names.add(row(home, i).getHeaderItem().getName());
        }
        return names;
    }

    private static View card(BrowseSupportFragment home, int row, int item) {
        // row and item are adapter positions; the card view is reached through the rows fragment's
        // bound view holders.
        ListRowPresenter.ViewHolder holder = (ListRowPresenter.ViewHolder) home.getRowsSupportFragment().getRowViewHolder(row);
        return holder.getItemViewHolder(item).view;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of the TextViews with the given id under root, in layout order. */
    private static List<String> labels(View root, int id) {
        List<String> texts = new ArrayList<>();
        // Checks the root before its children, depth first, so the texts come out in layout order.
        if (root.getId() == id) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(labels(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** EPGHelper's programmes for a day whose last programme, "Late News", is on now; with a following day that has none, if asked. */
    private static List<Programme> lateNewsOnNow(boolean emptyNextDay) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        ZonedDateTime day = now.truncatedTo(ChronoUnit.DAYS);
        // Starts ten minutes ago, truncated to the minute, but not before midnight UTC. At
        // 14:37:20 the start is 14:27; at 00:04 it is 00:00, so the programme stays inside the
        // day.
        ZonedDateTime start = now.minusMinutes(10).isBefore(day) ? day : now.minusMinutes(10).truncatedTo(ChronoUnit.MINUTES);
        // When asked, adds a day that starts at the next midnight and has an empty programmes
        // array.
        String nextDay = emptyNextDay ? String.format(Locale.ROOT, ",{\"date\":\"%d\",\"programmes\":[]}", day.plusDays(1).toEpochSecond()) : "";
        // The single programme lasts one hour ("01:00:00:00"), with its startTime written as the
        // start's hour and minute.
        String schedule = String.format(Locale.ROOT, "{\"status\":\"ok\",\"data\":{\"station\":{\"days\":[{\"date\":\"%d\","
                        + "\"programmes\":[{\"startDate\":\"%d\",\"startTime\":\"%02d:%02d:00:00\",\"Duration\":\"01:00:00:00\","
                        + "\"title\":{\"#cdata-section\":\"Late News\"}}]}%s]}}}",
                day.toEpochSecond(), start.toEpochSecond(), start.getHour(), start.getMinute(), nextDay);
        return EPGHelper.getProgrammes(new Gson().fromJson(schedule, AJEPGData.class));
    }
}
