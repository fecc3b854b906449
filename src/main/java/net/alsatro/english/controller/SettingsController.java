package net.alsatro.english.controller;

import android.content.Context;

import com.lanlenor.volley.models.VolleyQuery;
import com.lanlenor.volley.networking.VolleyCallback;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.util.AESCrypt;
import net.alsatro.english.util.PreferenceHelper;
import net.alsatro.english.util.PrivateKey;
import net.alsatro.english.util.Utils;

import org.joda.time.DateTime;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches the app settings and keeps them, encrypted, in the preference APP_SERVICES that
 * Utils.getSettingPreferences reads.
 */
public final class SettingsController {

    private static final String TAG = SettingsController.class.getSimpleName();

    private SettingsController() {
    }

    /**
     * Requests API_SETTINGS. When the request fails, the settings bundled as the asset
     * localFallback are handed on instead; onFail is called only when that asset cannot be read
     * either.
     */
    public static void loadSettings(final Context context, VolleyQuery volleyQuery,
                                    final VolleyCallback volleyCallback, final String localFallback) {
        volleyQuery.find("API_SETTINGS", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                volleyCallback.onSuccess(response);
            }

            @Override
            public void onFail(String error) {
                Timber.tag(TAG).e("Settings request failed, using %s: %s", localFallback, error);
                JSONObject local = Utils.loadConfigurationFromLocalFile(context, localFallback);
                if (local != null) {
                    volleyCallback.onSuccess(local);
                } else {
                    volleyCallback.onFail(error);
                }
            }
        });
    }

    /**
     * Stores the settings with the time they were saved (read by CacheExpirationController) and
     * makes them the application's current settings.
     */
    public static void saveAppSettings(String settings) {
        Context context = AlJazeeraApplication.getInstance();
        try {
            PreferenceHelper.saveStringPreference("APP_SERVICES", AESCrypt.encrypt(PrivateKey.decrypt(), settings), context);
            PreferenceHelper.saveLongPreference("LAST_DATE_SETTING", DateTime.now().getMillis(), context);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "Problem saving the settings.");
        }
        AlJazeeraApplication.getInstance().reloadSettings();
    }
}
