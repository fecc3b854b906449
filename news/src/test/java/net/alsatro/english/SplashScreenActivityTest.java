/*
 * Launches the splash screen as the launcher would and follows it until it starts the home. Tests
 * then check what it leaves behind: the saved settings and their save time, the user location and
 * the queued background jobs. The tests differ in the state before launch: nothing saved, settings
 * aged 25 hours by saveOldSettings, or the server stopped so the bundled settings file must be
 * used. SettingsRulesTest also calls saveOldSettings to plant aged settings.
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;

import net.alsatro.english.activity.MainActivity;
import net.alsatro.english.activity.SplashScreenActivity;
import net.alsatro.english.controller.SettingsController;
import net.alsatro.english.model.responses.SettingsResponseModel;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * No qualifiers are set here, unlike the screen tests, so Robolectric's default device
 * configuration applies.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    private static final long HOUR_MS = 60 * 60 * 1000L;
    private Context context;

    @BeforeClass
    public static void startServer() throws Exception {
        NewsDriver.server();
    }

    @Before
    public void setUp() throws Exception {
        NewsDriver.server();
        context = NewsDriver.app();
    }

    @After
    public void finish() throws Exception {
        NewsDriver.finish();
    }

    @Test
    public void launchShowsItsLayout() {
        // Built straight through Robolectric with setup() rather than through NewsDriver, so only
        // the layout's first state is checked: the progress bar is shown.
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ProgressBar progress = NewsDriver.find(splash.getWindow().getDecorView(), ProgressBar.class).get(0);
        assertTrue(progress.isShown());
    }

    @Test
    public void startLoadsSettingsAndLocationThenOpensHomeAndQueuesItsServices() throws Exception {
        long before = System.currentTimeMillis();
        Activity splash = NewsDriver.launch(NewsDriver.launcher()).get();
        // awaitStarted waits up to WAIT_MS for the splash to start its next activity and returns
        // that intent.
        Intent next = NewsDriver.awaitStarted(splash, NewsDriver.WAIT_MS);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once the home is started.
        assertTrue(splash.isFinishing());
        SettingsResponseModel settings = Utils.getSettingPreferences(context);
        assertEquals("9.0.0", settings.data.updateApp.android.version);
        // The save time must be no earlier than the moment before launch, so a value left over
        // from an earlier run fails.
        assertTrue(PreferenceHelper.getLongPreference("LAST_DATE_SETTING", context) >= before);
        assertEquals("QA", PreferenceHelper.getStringPreference("USER_LOCATION", context));
        // containsAll allows other pending jobs too. The four services are matched by class name.
        assertTrue(NewsDriver.pendingJobs().containsAll(Arrays.asList(
                "net.alsatro.english.service.WatchService", "net.alsatro.english.service.BrowseService",
                "net.alsatro.english.service.ScheduleService", "net.alsatro.english.service.FavoritesNewsService")));
    }

    @Test
    public void expiredSettingsAreLoadedAgain() throws Exception {
        // Settings aged 25 hours are expired, and lastUpdate is set to 1, so any reload replaces
        // that marker.
        saveOldSettings(System.currentTimeMillis() - 25 * HOUR_MS);
        NewsDriver.awaitStarted(NewsDriver.launch(NewsDriver.launcher()).get(), NewsDriver.WAIT_MS);

        // Seeing the server's lastUpdate in place of the marker 1 shows the expired settings were
        // fetched again.
        assertEquals(1797465600000L, Utils.getSettingPreferences(context).lastUpdate);
    }

    @Test
    public void failingServerFallsBackOnTheBundledSettings() throws Exception {
        NewsDriver.stopServer();
        try {
            Activity splash = NewsDriver.launch(NewsDriver.launcher()).get();
            Intent next = NewsDriver.awaitStarted(splash, NewsDriver.WAIT_MS);

            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            JSONObject bundled = Utils.loadConfigurationFromLocalFile(context, Constants.EMERGENCY_LOCAL_SETTINGS_FILE);
            // A lastUpdate equal to the bundled file's shows the fallback was saved, and non-null
            // grids show its data was read as well.
            assertEquals(bundled.getLong("lastUpdate"), Utils.getSettingPreferences(context).lastUpdate);
            assertNotNull(Utils.getSettingPreferences(context).data.grids);
        } finally {
            // Restarted in finally so a failed assertion still leaves the server running for later
            // tests.
            NewsDriver.restartServer();
        }
    }

    /** Settings as a load long ago left them: the bundled ones, marked with lastUpdate 1. */
    static void saveOldSettings(long savedAt) throws Exception {
        Context context = NewsDriver.app();
        JSONObject settings = Utils.loadConfigurationFromLocalFile(context, Constants.EMERGENCY_LOCAL_SETTINGS_FILE);
        settings.put("lastUpdate", 1);
        SettingsController.saveAppSettings(settings.toString());
        // The time key is written after saveAppSettings, so savedAt is its final value even if the
        // save writes that key too.
        PreferenceHelper.saveLongPreference("LAST_DATE_SETTING", savedAt, context);
    }
}
