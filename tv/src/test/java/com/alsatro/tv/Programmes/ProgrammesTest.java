/*
 * Drives ProgrammesActivity in Robolectric against a local ContentServer that is started for each
 * test. The tests check that a show's items appear as a single row, that a failed request falls
 * back to the per-show cache or an error screen, and how the header, card clicks, refresh and
 * reload on resume behave. setUp empties the in-memory cache for every show guid used here, so no
 * test sees rows another test cached. Assertions poll the leanback fragments through the rows,
 * guids, error and text helpers rather than reading activity fields.
 */
package com.alsatro.tv.Programmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;

import com.alsatro.tv.AppDriver;
import com.alsatro.tv.Dialog.DialogActivity;
import com.alsatro.tv.ErrorHandlers.BrowseErrorFragment;
import com.alsatro.tv.LoadingFragment;
import com.alsatro.tv.MainApplication;
import com.alsatro.tv.PlayBack.PlaybackOverlayActivity;
import com.alsatro.tv.R;
import com.alsatro.tv.VideoQueueManager;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.AJPSystemBusEvent;
import net.telvavan.android.core.model.AJDataItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The programmes screen against the stand-in server: a show's items as one row, the loading
 * overlay, the per-show cache, the header, clicks, refresh and reload on resume.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class ProgrammesTest {
    /**
     * Timeout in milliseconds handed to every AppDriver.await call in this class.
     */
    private static final long WAIT_MS = 15000;
    private ContentServer server;
    /**
     * Cleared by stopServer so that tearDown does not stop a server that a test has already
     * stopped.
     */
    private boolean serverRunning;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        serverRunning = true;
        context = RuntimeEnvironment.getApplication();
        // An "ar" value left here by the Arabic test would change which edition the next test
        // loads, so it is cleared before and after each test.
        System.clearProperty("tv.language");
        // The per-show cache is reached through static MainApplication calls, so it outlives a
        // test. It is emptied for the four guids opened below, and the fallback test relies on
        // 5003 having nothing cached.
        for (String guid : new String[] {"5001", "5002", "5003", "6002"}) {
            MainApplication.updateApplicationApiCache(new ArrayList<>(), guid);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty("tv.language");
        stopServer();
    }

    @Test
    public void seriesCardOnHomeOpensItsShowAsOneRowBehindTheLoadingOverlay() throws Exception {
        Activity home = home();
        BrowseSupportFragment browse = (BrowseSupportFragment) ((FragmentActivity) home)
                .getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        // Waits until a home row holds the card with guid 5001, then looks its row index up again
        // for the selection.
        assertTrue(AppDriver.await(() -> rowOf(browse.getAdapter(), "5001") >= 0, WAIT_MS));
        int row = rowOf(browse.getAdapter(), "5001");
        // Selecting item 0 of that row makes its view holder exist, which clickCard needs before
        // it can click.
        browse.setSelectedPosition(row, false, new ListRowPresenter.SelectItemViewHolderTask(0));
        clickCard(browse.getRowsSupportFragment(), row, 0);

        // Robolectric only records a started activity, so the intent is taken from the home screen
        // and launched by hand.
        Intent intent = AppDriver.nextStarted(home);
        assertEquals(ProgrammesActivity.class.getName(), intent.getComponent().getClassName());
        ProgrammesActivity show = (ProgrammesActivity) AppDriver.launch(intent).get();
        // Added on 22 while the request runs, hidden on 23 once the row is there.
        LoadingFragment loading = (LoadingFragment) show.getFragmentManager().findFragmentById(R.id.loading_view_container);
        // Show 5001 yields exactly 7201 and 7211 in one row. The overlay must be hidden by then,
        // and the response must be cached under 5001 with both items.
        assertTrue(AppDriver.await(() -> guids(show).equals(Arrays.asList("7201", "7211")), WAIT_MS));
        assertEquals(1, rows(show).getAdapter().size());
        assertTrue(loading.isHidden());
        assertEquals(2, MainApplication.getCachedApiDataForShow("5001").get(0).getCategoryItems().size());
    }

    @Test
    public void arabicLoadsTheShowFromTheArabicEdition() throws Exception {
        // The property is set before launch so that the screen's first request already uses the
        // Arabic edition. Show 6002 then yields three items in that order.
        System.setProperty("tv.language", "ar");
        ProgrammesActivity show = open("6002", "طاولة مستديرة");
        assertTrue(AppDriver.await(() -> guids(show).equals(Arrays.asList("8202", "8212", "6001")), WAIT_MS));
    }

    @Test
    public void failedRequestFallsBackToTheShowsCacheElseTheUnknownError() throws Exception {
        // This first successful open fills the cache for 5001, which the open below falls back on.
        ProgrammesActivity first = open("5001", "Earth Files");
        assertTrue(AppDriver.await(() -> guids(first).size() == 2, WAIT_MS));
        stopServer();

        // With the server down, 5001 still shows its two cached items, and a DialogActivity is
        // also started, so the failure is reported even when the cache is used.
        ProgrammesActivity cached = open("5001", "Earth Files");
        assertTrue(AppDriver.await(() -> guids(cached).equals(Arrays.asList("7201", "7211")), WAIT_MS));
        assertEquals(DialogActivity.class.getName(), AppDriver.nextStarted(cached).getComponent().getClassName());

        // Nothing was ever cached for 5003, so the error fragment shows the generic message and
        // the rows fragment never gets an adapter.
        ProgrammesActivity uncached = open("5003", "Trade Report");
        assertTrue(AppDriver.await(() -> context.getString(R.string.somethingWentWrongErrorMessage)
                .equals(String.valueOf(error(uncached).getMessage())), WAIT_MS));
        assertNull(rows(uncached).getAdapter());
    }

    @Test
    public void headerShowsTheBlurredThumbnailAndFollowsTheSelection() throws Exception {
        ProgrammesActivity show = open("5001", "Earth Files");
        // The id is spelled programs_backgound_iv as the layout declares it.
        ImageView background = show.findViewById(R.id.programs_backgound_iv);
        // Glide sets drawables of its own types; the BitmapDrawable is Blurry's blurred capture.
        assertTrue(AppDriver.await(() -> guids(show).size() == 2
                && background.getDrawable() instanceof BitmapDrawable, WAIT_MS));
        // Lets 2200 ms of pending timed work run before the colour of the layer over the image is
        // read.
        AppDriver.settle(2200);
        Drawable fade = show.findViewById(R.id.translucent_view_overimage).getBackground();
        // The cast requires this background to be a ColorDrawable with exactly the
        // programs_bg_top_layer colour.
        assertEquals(context.getColor(R.color.programs_bg_top_layer), ((ColorDrawable) fade).getColor());

        // The header label is the show title upper-cased ("Earth Files" becomes "EARTH FILES"),
        // while the title and details come from the first item.
        assertEquals("EARTH FILES", text(show, R.id.header_label));
        assertEquals("Earth Files: Rivers under pressure", text(show, R.id.episode_title));
        assertEquals("Rivers, dams and a changing climate.", text(show, R.id.episode_details));

        // Selecting item 1 swaps the title and details to that item's but leaves the label, which
        // belongs to the show.
        rows(show).setSelectedPosition(0, false, new ListRowPresenter.SelectItemViewHolderTask(1));
        assertTrue(AppDriver.await(() -> "Earth Files: A widening desert".equals(text(show, R.id.episode_title)), WAIT_MS));
        assertEquals("Sand moves into farmland.", text(show, R.id.episode_details));
        assertEquals("EARTH FILES", text(show, R.id.header_label));
    }

    @Test
    public void clickingAVideoPlaysItsQueueASeriesNestsAndOfflineShowsTheInternetError() throws Exception {
        // Show 5002 has three items: two videos and, at index 2, a series.
        ProgrammesActivity show = open("5002", "Round Table");
        assertTrue(AppDriver.await(() -> guids(show).size() == 3, WAIT_MS));

        // Clicking a video starts PlaybackOverlayActivity with that item as selectedVideo and a
        // played duration of 0. The -1 default shows whether the extra was set at all.
        clickCard(rows(show), 0, 0);
        Intent play = AppDriver.nextStarted(show);
        assertEquals(PlaybackOverlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("7202", ((AJDataItem) play.getSerializableExtra("selectedVideo")).getGuidId());
        assertEquals(0, play.getIntExtra("selectedVideoPlayedDuration", -1));
        // A new VideoQueueManager already reports 7212 as next, so the click filled a queue held
        // outside that instance, with the following row item after the clicked one.
        assertEquals("7212", new VideoQueueManager().getNextVideo().getGuidId());

        // Clicking the series card opens a nested ProgrammesActivity, which loads its own row of
        // 7201 and 7211.
        clickCard(rows(show), 0, 2);
        Intent nested = AppDriver.nextStarted(show);
        assertEquals(ProgrammesActivity.class.getName(), nested.getComponent().getClassName());
        ProgrammesActivity inner = (ProgrammesActivity) AppDriver.launch(nested).get();
        assertTrue(AppDriver.await(() -> guids(inner).equals(Arrays.asList("7201", "7211")), WAIT_MS));

        // With no active network info the app sees no connection. The next click then starts
        // nothing and shows the internet-connection message instead.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        clickCard(rows(inner), 0, 0);
        assertNull(AppDriver.nextStarted(inner));
        assertTrue(AppDriver.await(() -> context.getString(R.string.internetConnectionErrorMessage)
                .equals(String.valueOf(error(inner).getMessage())), WAIT_MS));
    }

    @Test
    public void refreshAndReloadOnResumeShowTheNewData() throws Exception {
        // Location gb yields 7203 and 7213, while us yields only 7203. The tests tell fresh data
        // from old by the presence of 7213.
        setLocation("gb");
        ActivityController<? extends Activity> controller = AppDriver.launch(showIntent("5003", "Trade Report"));
        ProgrammesActivity show = (ProgrammesActivity) controller.get();
        assertTrue(AppDriver.await(() -> guids(show).equals(Arrays.asList("7203", "7213")), WAIT_MS));

        setLocation("us");
        // Posting event 26 must show the loading overlay and reload using the newly stored us
        // location.
        MainApplication.getBus().post(new AJPSystemBusEvent(26));
        LoadingFragment loading = (LoadingFragment) show.getFragmentManager().findFragmentById(R.id.loading_view_container);
        // Runs the pending fragment transaction so that isVisible reflects the overlay now rather
        // than after the next loop.
        show.getFragmentManager().executePendingTransactions();
        assertTrue(loading.isVisible());
        assertTrue(AppDriver.await(() -> guids(show).equals(Arrays.asList("7203")), WAIT_MS));
        // The overlay is hidden again once the refreshed row is in place.
        assertTrue(loading.isHidden());

        // The player covers the screen; meanwhile its error screen asks for a reload (24).
        controller.pause().stop();
        // gb is stored while the screen is stopped, so 7213 can only come back through the reload
        // that runs on resume.
        setLocation("gb");
        MainApplication.getBus().post(new AJPSystemBusEvent(24));
        // Restarting and resuming after event 24 reloads the screen with the gb items.
        controller.restart().start().resume();
        assertTrue(AppDriver.await(() -> guids(show).equals(Arrays.asList("7203", "7213")), WAIT_MS));
    }

    /** Splash, then home with the policy accepted, as the app starts. */
    private Activity home() throws Exception {
        // The leanback launcher intent resolves to the splash screen, as on a device.
        Intent launcher = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        Activity splash = AppDriver.launch(launcher).get();
        // A one-element array lets the lambda store the intent, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        assertTrue(AppDriver.await(() -> (next[0] = AppDriver.nextStarted(splash)) != null, WAIT_MS));
        Activity main = AppDriver.launch(next[0]).get();
        // Accepts the policy dialog the home screen shows, so the browse rows can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        return main;
    }

    /** The intent the home screen builds for a series card. */
    private Intent showIntent(String guid, String title) {
        // The item carries only a guid, a title, the series content type and a thumbnail. Those
        // are all the screen reads here.
        AJDataItem item = new AJDataItem();
        item.setGuidId(guid);
        item.setItemTitle(title);
        item.setContentType(AJDataItem.CONTENT_TYPE_SERIES);
        AJDataItem.AJCATERGORY_ITEM_MEDIA_CONTENT content = item.new AJCATERGORY_ITEM_MEDIA_CONTENT();
        // The thumbnail URL points at the test server so that the header image can load.
        content.setThumbnail(server.getBaseUrl() + "/media/green.png");
        item.setMediaContent(content);
        return new Intent(context, ProgrammesActivity.class).putExtra(AJDataItem.INTENT_DATA_KEY, item);
    }

    private ProgrammesActivity open(String guid, String title) throws Exception {
        return (ProgrammesActivity) AppDriver.launch(showIntent(guid, title)).get();
    }

    private void setLocation(String loc) {
        // commit writes synchronously, so the location is in place before the next request reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(MainApplication.LAST_SAVED_LOCATION_KEY, loc).commit();
    }

    private void stopServer() {
        if (serverRunning) {
            serverRunning = false;
            server.stop();
        }
    }

    private static RowsSupportFragment rows(ProgrammesActivity show) {
        // The fragment in programmes_fragment holds the show's single ListRow.
        return (RowsSupportFragment) show.getSupportFragmentManager().findFragmentById(R.id.programmes_fragment);
    }

    /** The guids of the screen's single row, empty before it is built. */
    private static List<String> guids(ProgrammesActivity show) {
        List<String> guids = new ArrayList<>();
        ObjectAdapter adapter = rows(show).getAdapter();
        // Only an adapter with exactly one row counts. Any other state returns an empty list, so
        // await conditions keep polling.
        if (adapter != null && adapter.size() == 1) {
            ObjectAdapter items = ((ListRow) adapter.get(0)).getAdapter();
            for (int i = 0; i < items.size(); i++) {
                guids.add(((AJDataItem) items.get(i)).getGuidId());
            }
        }
        return guids;
    }

    private static int rowOf(ObjectAdapter rowsAdapter, String guid) {
        // Returns the index of the first ListRow holding an item with that guid. Rows that are not
        // ListRows are skipped, and a null adapter or no match gives -1.
        for (int r = 0; rowsAdapter != null && r < rowsAdapter.size(); r++) {
            if (rowsAdapter.get(r) instanceof ListRow) {
                ObjectAdapter items = ((ListRow) rowsAdapter.get(r)).getAdapter();
                for (int i = 0; i < items.size(); i++) {
                    if (guid.equals(((AJDataItem) items.get(i)).getGuidId())) {
                        return r;
                    }
                }
            }
        }
        return -1;
    }

    /** Clicks the card view at position item of the given row, once it is laid out. */
    private static void clickCard(RowsSupportFragment rows, int row, int item) {
        // A row's item view holder is null until it is laid out, so the test waits for it and then
        // fetches it again to click.
        assertTrue(AppDriver.await(() -> ((ListRowPresenter.ViewHolder) rows.getRowViewHolder(row))
                .getItemViewHolder(item) != null, WAIT_MS));
        ((ListRowPresenter.ViewHolder) rows.getRowViewHolder(row)).getItemViewHolder(item).view.performClick();
    }

    private static BrowseErrorFragment error(FragmentActivity activity) {
        // Returns the first BrowseErrorFragment attached to the activity, or null while none is
        // attached.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BrowseErrorFragment) {
                return (BrowseErrorFragment) fragment;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns the CharSequence into a String so it can be compared with equals.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
