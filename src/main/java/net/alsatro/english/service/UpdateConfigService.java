/*
 * Started service that fetches app settings from configs/settings.json, saves them, and broadcasts
 * a request to refresh the news feed. onStartCommand begins the request and returns
 * START_NOT_STICKY, so the system does not recreate the service if it is killed while the request
 * is pending. Success and failure both end with stopSelf, so each start runs one request. Binding
 * is not supported.
 */
package net.alsatro.english.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.controller.SettingsController;

import org.json.JSONObject;

import timber.log.Timber;

public class UpdateConfigService extends Service {

    private static final String TAG = UpdateConfigService.class.getSimpleName();

    /**
     * Builds an explicit intent from the application instance, so a caller needs no context of its
     * own to start the service.
     */
    public static Intent getCallingIntent() {
        Context context = AlJazeeraApplication.getInstance();
        return new Intent(context, UpdateConfigService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        makeRequestToSetting();
        return Service.START_NOT_STICKY;
    }

    /**
     * Request the app settings from the server
     */
    private void makeRequestToSetting() {
        final String relativePath = "configs/settings.json";

        SettingsController.loadSettings(this,
                new VolleyQuery(),
                new VolleyCallbackAdapter() {
                       @Override
                       public void onSuccess(JSONObject response) {
                           // The whole JSON response is stored as its string form.
                           executeUpdateConfig(response.toString());
                       }

                       @Override
                       public void onFail(String error) {
                           stopSelf();
                       }
                }, relativePath);
    }

    /**
     * Save the App settings
     *
     * @param settings content
     */
    private void executeUpdateConfig(String settings) {
        Timber.tag(TAG).d("executeUpdateConfig: %s", settings);
        SettingsController.saveAppSettings(settings);
        // Send a notification to the News Feed
        Intent message = new Intent("user_message");
        message.putExtra("operation", "REFRESH_NEWS_FLAG");
        LocalBroadcastManager.getInstance(this).sendBroadcast(message);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, and the service runs only when it is started.
        return null;
    }
}
