/*
 * Background job for the Watch list, driven by ArticleController. On success it stamps the time,
 * pulls the live stream fields out of the response and then forwards the raw response under
 * REFRESH_WATCH_FLAG. On failure it forwards the error under WATCH_ERROR_FLAG. Because the live
 * stream step runs before the forward, the stored stream URL and id are already current when the
 * screen receives the list.
 */
package net.alsatro.english.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches the Watch list (ArticleController keeps it under APP_WATCH_ARTICLE), notes the time
 * under APP_WATCH_DATE_UPDATE, keeps the live stream it names (data.liveStream: videoURL under
 * PREF_LIVE_STREAMING, videoId under PREF_LIVE_STREAMING_ID) and hands the list (or the error) to
 * the Watch screen through AljazeeraNotificationReceiver.
 */
public class WatchService extends JobIntentService {

    /**
     * All Watch refreshes share JOB_ID_WATCH_SERVICE, and the intent is ignored.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, WatchService.class, Constants.JOB_ID_WATCH_SERVICE, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        new ArticleController().loadWatchList(new VolleyQuery(), new ArticleController.ArticleCallback() {
            @Override
            public void onSuccess(String response) {
                Context context = AlJazeeraApplication.getInstance();
                PreferenceHelper.saveStringPreference(Constants.APP_WATCH_DATE_UPDATE,
                        String.valueOf(System.currentTimeMillis()), context);
                // saveLiveStream catches and logs its own JSON errors, so a malformed response
                // still gets forwarded below.
                saveLiveStream(context, response);
                AljazeeraNotificationReceiver.sendOperation(Constants.REFRESH_WATCH_FLAG, Constants.WATCH_DATA_RESPONSE, response);
            }

            @Override
            public void onFail(String error) {
                AljazeeraNotificationReceiver.sendOperation(Constants.WATCH_ERROR_FLAG, Constants.ERROR_DATA_RESPONSE, error);
            }
        });
    }

    private static void saveLiveStream(Context context, String response) {
        try {
            // A body that is not a JSON object throws here. A missing or non-object data key only
            // gives null, which the next line handles.
            JSONObject data = new JSONObject(response).optJSONObject(Constants.REQUEST_DATA);
            JSONObject liveStream = data != null ? data.optJSONObject("liveStream") : null;
            // Without a liveStream object, the stored URL and id keep their old values. If the
            // object lacks videoURL or videoId, optString returns its null fallback, and that null
            // is what gets saved.
            if (liveStream != null) {
                PreferenceHelper.saveStringPreference(Constants.PREF_LIVE_STREAMING, liveStream.optString("videoURL", null), context);
                PreferenceHelper.saveStringPreference(Constants.PREF_LIVE_STREAMING_ID, liveStream.optString("videoId", null), context);
            }
        } catch (JSONException e) {
            Timber.tag(WatchService.class.getSimpleName()).e(e, "watch list");
        }
    }
}
