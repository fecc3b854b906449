/*
 * Launches SplashScreenActivity through the leanback launcher intent against a local ContentServer
 * and checks what a start leaves behind. A successful start stores the location, the EPG and the
 * category list in default shared preferences and then starts MainActivity. Failures show the
 * error layout, a dialog and a toast, or fall back on the categories the home screen cached in
 * memory. Stored values are read back as JSON with Gson, so the assertions compare category names
 * and programme times rather than screen contents.
 */
package com.alsatro.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BrowseSupportFragment;

import com.alsatro.tv.Dialog.DialogActivity;
import com.alsatro.tv.Home.MainActivity;
import com.alsatro.tv.Utililities.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.alsatro.stubserver.ContentServer;
import net.telvavan.android.core.model.AJCategoryInfo;
import net.telvavan.android.core.model.EPG.Programme;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * One day in milliseconds, used to age a stored location past the lookup limit.
     */
    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * The category group names, in order, that the default edition returns with location QA. The
     * GB case expects only the first four.
     */
    private static final List<String> AJE_CATEGORIES =
            Arrays.asList("Live", "Latest Episodes", "Programmes", "Documentaries", "Regional Reports");

    private ContentServer server;
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The app's in-memory home cache outlives a test; start each one without it.
        MainApplication.updateApplicationApiCache(new ArrayList<AJCategoryInfo>(), "");
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("tv.language");
    }

    @Test
    public void launchShowsItsLayout() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View errorLayout = splash.findViewById(R.id.errorLayout);
        assertNotNull(errorLayout);
        assertEquals(View.GONE, errorLayout.getVisibility());
    }

    @Test
    public void startLooksUpLocationCachesEpgAndCategoriesThenOpensHome() throws Exception {
        long before = System.currentTimeMillis();
        SplashScreenActivity splash = launch();
        // Returns the next activity the splash starts, waiting up to 20 seconds for it.
        Intent next = AppDriver.awaitStarted(splash, 20000);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // No location was stored, so the lookup ran, stored QA, and stamped it no earlier than the
        // start of the test.
        assertEquals("QA", prefs.getString(MainApplication.LAST_SAVED_LOCATION_KEY, null));
        assertTrue(prefs.getLong(MainApplication.LAST_SAVED_LOCATION_TIME_KEY, 0) >= before);
        // The EPG is stored as JSON under "epg" with start dates in seconds, so each is multiplied
        // by 1000. The current time must fall between the first programme's start and the
        // second's.
        List<Programme> epg = new Gson().fromJson(prefs.getString("epg", null), new TypeToken<List<Programme>>() {
        }.getType());
        assertEquals(2, epg.size());
        long now = System.currentTimeMillis();
        long start = epg.get(0).getStartDate() * 1000L;
        assertTrue(start <= now && now < epg.get(1).getStartDate() * 1000L);
        assertEquals(AJE_CATEGORIES, storedCategoryNames());
    }

    @Test
    public void locationIsLookedUpAgainOnlyWhenADayOldAndItsCodeIsSentAsLoc() throws Exception {
        // Stored today: no lookup; "GB" leaves out the stand-in's Regional Reports.
        storeLocation("GB", System.currentTimeMillis());
        // The fresh GB location is kept, and the four categories returned for it are stored.
        AppDriver.awaitStarted(launch(), 20000);
        assertEquals("GB", prefs.getString(MainApplication.LAST_SAVED_LOCATION_KEY, null));
        assertEquals(AJE_CATEGORIES.subList(0, 4), storedCategoryNames());

        // A location exactly one day old counts as stale. The lookup runs again, replaces GB with
        // QA, and brings back all five categories.
        storeLocation("GB", System.currentTimeMillis() - DAY_MS);
        AppDriver.awaitStarted(launch(), 20000);
        assertEquals("QA", prefs.getString(MainApplication.LAST_SAVED_LOCATION_KEY, null));
        assertEquals(AJE_CATEGORIES, storedCategoryNames());
    }

    @Test
    public void arabicAppLoadsTheArabicEdition() throws Exception {
        // Set before launch so that the category request already asks for the Arabic edition.
        System.setProperty("tv.language", "ar");
        AppDriver.awaitStarted(launch(), 20000);
        assertEquals(Arrays.asList("مباشر", "أحدث الحلقات", "البرامج", "وثائقيات", "تقارير إقليمية"),
                storedCategoryNames());
    }

    @Test
    public void offlineShowsTheErrorLayoutAndStays() throws Exception {
        storeLocation("QA", System.currentTimeMillis());
        // Offline, the splash must show errorLayout, start nothing and store no categories within
        // the 500 ms settle.
        AppDriver.setOnline(false);
        SplashScreenActivity splash = launch();
        AppDriver.settle(500);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.errorLayout).getVisibility());
        assertNull(AppDriver.nextStarted(splash));
        assertFalse(prefs.contains("categories"));
    }

    @Test
    public void failedCategoriesFallBackOnTheHomeShownBefore() throws Exception {
        // A first start reaches the home, which keeps the categories it shows in the app's cache.
        PreferenceHelper.saveBooleanPreference("USER_ACCEPT_POLICY", true, context);
        // The policy is already accepted, so the MainActivity that the splash starts goes straight
        // to its rows. Waiting for its adapter means the home cache is filled.
        FragmentActivity main = (FragmentActivity) AppDriver.launch(AppDriver.awaitStarted(launch(), 20000)).get();
        BrowseSupportFragment home = (BrowseSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_browse_fragment);
        assertTrue(AppDriver.await(() -> home.getAdapter() != null, 10000));
        // With the stored categories removed and the server stopped, only the home screen's
        // in-memory cache can supply the categories.
        prefs.edit().remove("categories").commit();
        stopTheServer();

        SplashScreenActivity splash = launch();
        Intent next = AppDriver.awaitStarted(splash, 20000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // All five names come back from that cache and are written to preferences again.
        assertEquals(AJE_CATEGORIES, storedCategoryNames());
    }

    @Test
    public void failedCategoriesWithoutCacheShowErrorLayoutDialogAndToast() throws Exception {
        // setUp emptied the in-memory cache and the server is stopped, so the category request has
        // nothing to fall back on.
        storeLocation("QA", System.currentTimeMillis());
        stopTheServer();
        SplashScreenActivity splash = launch();
        // The started activity is a DialogActivity that carries the same
        // latest_content_unavialable text as the toast, and the splash stays open with errorLayout
        // shown.
        Intent dialog = AppDriver.awaitStarted(splash, 20000);

        String text = context.getString(R.string.latest_content_unavialable);
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals(text, dialog.getStringExtra(DialogActivity.DIALOG_DESC_INTENT_KEY));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.errorLayout).getVisibility());
        assertFalse(splash.isFinishing());
    }

    /** Launches the manifest's launcher activity as the system would. */
    private SplashScreenActivity launch() throws Exception {
        Intent intent = context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName());
        return (SplashScreenActivity) AppDriver.launch(intent).get();
    }

    private void storeLocation(String countryCode, long time) {
        prefs.edit().putString(MainApplication.LAST_SAVED_LOCATION_KEY, countryCode)
                .putLong(MainApplication.LAST_SAVED_LOCATION_TIME_KEY, time).commit();
    }

    private void stopTheServer() {
        server.stop();
        // Nulled so that the @After method skips stopping it a second time.
        server = null;
    }

    private List<String> storedCategoryNames() {
        // Reads the category list stored as JSON under "categories" and returns the group names in
        // stored order.
        List<AJCategoryInfo> categories = new Gson().fromJson(prefs.getString("categories", null),
                new TypeToken<List<AJCategoryInfo>>() {
                }.getType());
        List<String> names = new ArrayList<>();
        for (AJCategoryInfo category : categories) {
            names.add(category.getGroupName());
        }
        return names;
    }
}
