/*
 * Runs as queued background work: enqueueWork puts an intent on the JobIntentService queue under a
 * fixed job id, and onHandleWork starts the Browse list request without reading the intent. On
 * success the time is stored first and the response is forwarded second, so the stored date is
 * already set by the time the screen receives the list.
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

/**
 * Fetches the Browse list (ArticleController keeps it under APP_BROWSE_ARTICLE), notes the time
 * under PREF_APP_BROWSE_DATE_UPDATE and hands the list (or the error) to the Browse screen through
 * AljazeeraNotificationReceiver.
 */
public class BrowseService extends JobIntentService {

    /**
     * Every call shares JOB_ID_BROWSE_SERVICE, so all Browse refreshes go to the same job.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, BrowseService.class, Constants.JOB_ID_BROWSE_SERVICE, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        // A new controller and query are built on each run, so no request state carries over from
        // one refresh to the next.
        new ArticleController().loadBrowseList(new VolleyQuery(), new ArticleController.ArticleCallback() {
            @Override
            public void onSuccess(String response) {
                // The time is stored as milliseconds since the epoch, written as a decimal string,
                // so readers must parse it back to a long.
                PreferenceHelper.saveStringPreference(Constants.PREF_APP_BROWSE_DATE_UPDATE,
                        String.valueOf(System.currentTimeMillis()), AlJazeeraApplication.getInstance());
                AljazeeraNotificationReceiver.sendOperation(Constants.REFRESH_BROWSE_FLAG, Constants.BROWSE_DATA_RESPONSE, response);
            }

            @Override
            public void onFail(String error) {
                // A failure writes no date, so the time of the last successful refresh stays in
                // place.
                AljazeeraNotificationReceiver.sendOperation(Constants.BROWSE_ERROR_FLAG, Constants.ERROR_DATA_RESPONSE, error);
            }
        });
    }
}
