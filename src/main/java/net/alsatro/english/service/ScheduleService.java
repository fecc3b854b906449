/*
 * Background job that refreshes the stored schedule. onHandleWork builds a keyed VolleyQuery, and
 * the success callback writes the raw JSON first and then the fetch time. A failure only logs, so
 * the previously stored schedule and its date stay in place and no screen is told about the error.
 */
package net.alsatro.english.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.asycntask.ScheduleTask;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches the channel's schedule (API_SCHEDULE_NEWS) and keeps it, with the time of the fetch, where
 * ScheduleTask and ScheduleHelper read it.
 */
public class ScheduleService extends JobIntentService {

    private static final String TAG = ScheduleService.class.getSimpleName();

    /**
     * All schedule refreshes share JOB_ID_SCHEDULE_SERVICE, and the intent is not read.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, ScheduleService.class, Constants.JOB_ID_SCHEDULE_SERVICE, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        VolleyQuery volleyQuery = new VolleyQuery();
        // The application's request key goes in as the REQUEST_API_KEY path value before the
        // request is sent.
        volleyQuery.setPathId(Constants.REQUEST_API_KEY, AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find("API_SCHEDULE_NEWS", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                Context context = AlJazeeraApplication.getInstance();
                // The whole response is stored unchanged as a string, and parsing is left to the
                // readers.
                PreferenceHelper.saveStringPreference(ScheduleTask.PREF_SCHEDULE, response.toString(), context);
                // Unlike the Browse and Watch dates, this time is saved as a long preference
                // rather than a string.
                PreferenceHelper.saveLongPreference(ScheduleTask.PREF_SCHEDULE_DATE_UPDATE, System.currentTimeMillis(), context);
            }

            @Override
            public void onFail(String error) {
                Timber.tag(TAG).e("schedule: %s", error);
            }
        });
    }
}
