/*
 * Checks the rules app start depends on, without opening any screen: cache expiry from saved
 * times, version comparison, whether an update is offered, and the failure path for a query the
 * configuration does not name. Saved times are written straight into preferences one hour either
 * side of a day. The bundled emergency settings file serves as the base that offered edits and
 * saves. No server is asked for here; each test only takes the application context from
 * NewsDriver.app().
 */
package net.alsatro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlenor.volley.models.VolleyQuery;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;

import net.alsatro.english.controller.CacheExpirationController;
import net.alsatro.english.controller.SettingsController;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.Utils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules the start rests on: when cached settings expire, and when an update is offered. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {
    private static final long HOUR_MS = 60 * 60 * 1000L;
    private Context context;

    @Before
    public void setUp() {
        context = NewsDriver.app();
    }

    @Test
    public void cachesExpireAfterTheSettingsWholeDays() throws Exception {
        // Ages of 23 and 25 hours sit one hour on either side of a 24-hour limit.
        SplashScreenActivityTest.saveOldSettings(System.currentTimeMillis() - 23 * HOUR_MS);
        assertFalse(CacheExpirationController.cacheSettingHasExpired(context));
        PreferenceHelper.saveLongPreference("LAST_DATE_SETTING", System.currentTimeMillis() - 25 * HOUR_MS, context);
        assertTrue(CacheExpirationController.cacheSettingHasExpired(context));
        // With the time key removed, the settings count as expired, not fresh.
        PreferenceHelper.removeKey("LAST_DATE_SETTING", context);
        assertTrue(CacheExpirationController.cacheSettingHasExpired(context));

        // The location, which decides the video blocking, is looked up again by the video cache's days.
        PreferenceHelper.saveLongPreference("USER_LOCATION_SAVE", System.currentTimeMillis() - 23 * HOUR_MS, context);
        // The same one-hour-either-side check applies to USER_LOCATION_SAVE through
        // cacheVideoHasExpired.
        assertFalse(CacheExpirationController.cacheVideoHasExpired(context));
        PreferenceHelper.saveLongPreference("USER_LOCATION_SAVE", System.currentTimeMillis() - 25 * HOUR_MS, context);
        assertTrue(CacheExpirationController.cacheVideoHasExpired(context));
    }

    @Test
    public void versionsCompareByNumberPartByPart() {
        assertEquals(0, Utils.versionCompare("1.2", "1.2"));
        // Parts compare as numbers, so 10 is more than 6. A result of 1 means the first version is
        // newer, 2 means the second is newer and 0 means they are equal.
        assertEquals(1, Utils.versionCompare("1.10", "1.6"));
        assertEquals(2, Utils.versionCompare("1.9", "1.10"));
        assertEquals(2, Utils.versionCompare("2.0", "10.0"));
        // A shorter version loses to a longer one with the same prefix, so 1.2 against 1.2.1 gives
        // 2.
        assertEquals(2, Utils.versionCompare("1.2", "1.2.1"));
        // 1.2 against 1.2.0 gives -1, a result distinct from 0.
        assertEquals(-1, Utils.versionCompare("1.2", "1.2.0"));
        // Parts that are not numbers still compare, with 1.0a coming before 1.0b.
        assertEquals(2, Utils.versionCompare("1.0a", "1.0b"));
    }

    @Test
    public void updateIsOfferedOnlyWhenTheSettingsNameANewerVersionToUpdateTo() throws Exception {
        String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // 999.0 counts as newer than the installed version, so it is offered when shouldUpdate is
        // true. The installed version itself is not offered, and shouldUpdate false blocks even
        // 999.0.
        assertTrue(offered(true, "999.0"));
        assertFalse(offered(true, installed));
        assertFalse(offered(false, "999.0"));
    }

    private boolean offered(boolean shouldUpdate, String version) throws Exception {
        // Each call starts again from the bundled settings, so only the two android update fields
        // differ between cases. saveAppSettings stores the edited JSON, which isAppUpdateAvailable
        // then reads.
        JSONObject settings = Utils.loadConfigurationFromLocalFile(context, Constants.EMERGENCY_LOCAL_SETTINGS_FILE);
        JSONObject android = settings.getJSONObject("data").getJSONObject("updateApp").getJSONObject("android");
        android.put("shouldUpdate", shouldUpdate).put("version", version);
        SettingsController.saveAppSettings(settings.toString());
        return Utils.isAppUpdateAvailable();
    }

    @Test
    public void aFreshAppsSettingsHaveExpiredAndAnUnknownRequestFails() {
        // before any settings are saved, the settings cache counts as expired
        assertTrue(CacheExpirationController.cacheSettingHasExpired(context));

        // a request the configuration does not name fails through the callback
        List<String> failures = new ArrayList<>();
        // The count is checked right after find returns with no wait, so onFail must be called
        // before find returns.
        new VolleyQuery().find("API_NO_SUCH", new VolleyCallbackAdapter() {
            @Override
            public void onFail(String error) {
                failures.add(error);
            }
        });
        assertEquals(1, failures.size());
    }
}
