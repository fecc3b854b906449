/*
 * Runs a chain of three steps, each started only from the previous step's callback: loadSettings,
 * then loadLocation, then ConfigurationAppController.loadHomeNews, which calls intentToNews back
 * through the IntentToGridNewsActivity interface. Each of the first two steps is skipped when a
 * saved value exists and CacheExpirationController reports it still fresh. A failed location
 * lookup does not stop the chain. A failed settings load continues only when some settings are
 * already saved. The splash finishes once the home screen has been started.
 */
package net.alsatro.english.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.controller.CacheExpirationController;
import net.alsatro.english.controller.ConfigurationAppController;
import net.alsatro.english.controller.GeoBlockController;
import net.alsatro.english.controller.SettingsController;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * The launcher. It loads the settings when none are saved or they have expired (falling back to
 * the bundled ones), looks up the user's country when it is unknown or has expired, then starts
 * the home screen and the background loads.
 */
public class SplashScreenActivity extends AppCompatActivity implements ConfigurationAppController.IntentToGridNewsActivity {

    private static final String TAG = SplashScreenActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadSettings();
    }

    private void loadSettings() {
        if (AlJazeeraApplication.getInstance().getSettingResponse() != null
                && !CacheExpirationController.cacheSettingHasExpired(this)) {
            loadLocation();
            return;
        }
        // The emergency local settings file is handed to SettingsController as the fallback
        // source.
        SettingsController.loadSettings(this, new VolleyQuery(), new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                // Saved before the next step runs, so later steps work with the new settings.
                SettingsController.saveAppSettings(response.toString());
                loadLocation();
            }

            @Override
            public void onFail(String error) {
                Timber.tag(TAG).e("No settings: %s", error);
                // Saved settings, even expired ones, still let the app start.
                if (AlJazeeraApplication.getInstance().getSettingResponse() != null) {
                    loadLocation();
                }
            }
        }, Constants.EMERGENCY_LOCAL_SETTINGS_FILE);
    }

    private void loadLocation() {
        // The location step is timed by the video cache expiry, not by the settings expiry.
        if (PreferenceHelper.getStringPreference("USER_LOCATION", this) != null
                && !CacheExpirationController.cacheVideoHasExpired(this)) {
            ConfigurationAppController.loadHomeNews(this, this);
            return;
        }
        GeoBlockController.getLocationIP(this, new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                // Success and failure both go on to the home feed, so the location lookup never
                // blocks start-up.
                ConfigurationAppController.loadHomeNews(SplashScreenActivity.this, SplashScreenActivity.this);
            }

            @Override
            public void onFail(String error) {
                ConfigurationAppController.loadHomeNews(SplashScreenActivity.this, SplashScreenActivity.this);
            }
        });
    }

    /**
     * Opens the home screen; a tapped "external-url" push also opens its page over it.
     */
    @Override
    public void intentToNews() {
        // Home is started first so the browser, started next, sits above it in the back stack.
        startActivity(new Intent(this, MainActivity.class));
        String url = getIntent().getStringExtra("url");
        // Both conditions are required; a push of another type, or one without a url, opens only
        // the home screen.
        if ("external-url".equals(getIntent().getStringExtra("type")) && url != null) {
            Intent browser = new Intent(this, InAppBrowserActivity.class);
            browser.putExtra("url", url);
            startActivity(browser);
        }
        // Finishing removes the splash, so back never returns to it.
        finish();
    }
}
