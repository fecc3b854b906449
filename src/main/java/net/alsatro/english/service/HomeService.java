package net.alsatro.english.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.notification.AljazeeraNotificationReceiver;
import net.alsatro.english.notification.event.UIEvent;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches the top stories (API_NEWS_FEED) and keeps them under APP_NEWS_ARTICLE, where
 * JsonToArrayNews reads them. The home screen hears OnNewsSuccess for a new feed,
 * OnNewsSameDataLoaded for an unchanged one, and Fail (and the receiver's NEWS_ERROR_FLAG) on an
 * error. APP_HOME_UPDATE turns true once the feed is up to date.
 */
public class HomeService extends JobIntentService {

    private static final String TAG = HomeService.class.getSimpleName();

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, HomeService.class, Constants.JOB_ID_HOME_SERVICE, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        VolleyQuery volleyQuery = new VolleyQuery();
        volleyQuery.setPathId(Constants.REQUEST_API_KEY, AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find("API_NEWS_FEED", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                Context context = AlJazeeraApplication.getInstance();
                String feed = response.toString();
                boolean same = feed.equals(PreferenceHelper.getStringPreference(Constants.APP_NEWS_ARTICLE, context));
                PreferenceHelper.saveStringPreference(Constants.APP_NEWS_ARTICLE, feed, context);
                PreferenceHelper.saveBooleanPreference(Constants.APP_HOME_UPDATE, true, context);
                EventBus.getDefault().post(same ? new UIEvent.OnNewsSameDataLoaded() : new UIEvent.OnNewsSuccess());
            }

            @Override
            public void onFail(String error) {
                Timber.tag(TAG).e("news feed: %s", error);
                EventBus.getDefault().post(new UIEvent.Fail(error));
                AljazeeraNotificationReceiver.sendOperation(Constants.NEWS_ERROR_FLAG, Constants.ERROR_DATA_RESPONSE, error);
            }
        });
    }
}
