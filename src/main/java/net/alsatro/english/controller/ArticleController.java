package net.alsatro.english.controller;

import android.content.Context;

import com.lanlenor.volley.models.VolleyQuery;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.util.PreferenceHelper;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * Fetches articles and the watch and browse lists from the server and keeps them for offline use.
 */
public class ArticleController {

    private static final String TAG = ArticleController.class.getSimpleName();

    public interface ArticleCallback {
        void onSuccess(String response);

        void onFail(String response);
    }

    /**
     * Loads the article and stores it in the local article store; failures are only logged.
     */
    public static void loadDetailArticleByGUID(String guid, final Context context) {
        VolleyQuery volleyQuery = new VolleyQuery();
        volleyQuery.setPathId("id", guid);
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find("API_NEWS_DETAIL", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                ArticleDao.saveArticle(context, response);
            }

            @Override
            public void onFail(String error) {
                Timber.tag(TAG).e("Article %s not loaded: %s", guid, error);
            }
        });
    }

    public void loadWatchList(VolleyQuery volleyQuery, ArticleCallback callback) {
        loadList(volleyQuery, "API_WATCH", "APP_WATCH_ARTICLE", callback);
    }

    public void loadBrowseList(VolleyQuery volleyQuery, ArticleCallback callback) {
        loadList(volleyQuery, "API_BROWSE", "APP_BROWSE_ARTICLE", callback);
    }

    /**
     * A loaded list replaces the copy cached under preferenceKey before the callback runs.
     */
    private void loadList(VolleyQuery volleyQuery, String method, final String preferenceKey,
                          final ArticleCallback callback) {
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find(method, new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                String json = response.toString();
                PreferenceHelper.saveStringPreference(preferenceKey, json, AlJazeeraApplication.getInstance());
                callback.onSuccess(json);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        });
    }
}
