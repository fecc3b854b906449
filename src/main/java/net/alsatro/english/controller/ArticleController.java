/*
 * Wraps the network requests for a single article and for the watch and browse lists, and the My
 * Feed reads and writes that go through AmazonSimpleDBHelper. Every request gets the application's
 * request key as its apikey path value before find is called. The My Feed calls return
 * Observables, so their work and side effects wait for a subscriber. The list loaders cache each
 * response in preferences and then report through ArticleCallback.
 */
package net.alsatro.english.controller;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.services.simpledb.model.Item;
import com.google.gson.Gson;
import com.lanlenor.volley.models.VolleyQuery;

import java.util.List;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.adapter.VolleyCallbackAdapter;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.model.News;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import org.json.JSONObject;

import rx.Observable;
import timber.log.Timber;

/**
 * Fetches articles and the watch and browse lists from the server and keeps them for offline use.
 */
public class ArticleController {

    private static final String TAG = ArticleController.class.getSimpleName();

    /**
     * Gets a loaded list as its JSON text, or the error message of a failed request.
     */
    public interface ArticleCallback {
        void onSuccess(String response);

        void onFail(String response);
    }

    /**
     * Loads the article and stores it in the local article store; failures are only logged.
     */
    public static void loadDetailArticleByGUID(String guid, final Context context) {
        VolleyQuery volleyQuery = new VolleyQuery();
        // The guid fills :id in the API_NEWS_DETAIL path, and the key fills :apikey.
        volleyQuery.setPathId("id", guid);
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find("API_NEWS_DETAIL", new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                // The caller hears nothing back; the article can only be reached later through
                // ArticleDao.
                ArticleDao.saveArticle(context, response);
            }

            @Override
            public void onFail(String error) {
                Timber.tag(TAG).e("Article %s not loaded: %s", guid, error);
            }
        });
    }

    /**
     * Whether the signed-in user keeps the guid in My Feed.
     */
    public static Observable<Boolean> isFavorite(Context context, String guid) {
        // Every emission of the user's items is scanned; no match, or an empty list, gives false.
        return AmazonSimpleDBHelper.getUserArticles(context).map(items -> {
            for (FavoritesNews favorite : AmazonSimpleDBHelper.getUserList(items)) {
                // Calling equals on the argument skips stored favorites with a null guid, and
                // means guid itself must not be null.
                if (guid.equals(favorite.getGuid())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Saves the story, or the collection whose topic the user follows, to the signed-in user's My
     * Feed, or removes it. A removal is broadcast as USER_DELETE_FAVORITE, so that My Feed reloads.
     */
    public static Observable<List<Item>> setFavorite(Context context, News news, boolean isCollection, boolean save) {
        FavoritesNews favorite = new FavoritesNews();
        favorite.setGuid(news.getGuid());
        // Precondition: a user is signed in, since getUID is called on whatever getUserPreference
        // returns.
        favorite.setUID(UserController.getUserPreference(context).getUID());
        favorite.setIsCollection(isCollection ? Constants.IS_COLLECTION_TRUE : Constants.IS_COLLECTION_FALSE);
        // The whole News object is kept as Gson JSON beside the guid.
        favorite.setJsonString(new Gson().toJson(news));
        favorite.setMediaType(isCollection ? Constants.ArticleType.TOPICS : Constants.MediaType.ARTICLE);
        // The doOnNext steps run only when the chosen request emits, so a failed save or delete
        // logs no analytics and sends no broadcast.
        Observable<List<Item>> request = save ? AmazonSimpleDBHelper.registerFavoritesCollections(favorite)
                : AmazonSimpleDBHelper.deleteFavoritesCollections(favorite);
        return request.doOnNext(items -> {
            // Analytics take the title, or the name when the title is null.
            AnalyticsController.INSTANCE.logArticleEvent(Constants.EVENTS.KEY_ARTICLE,
                    save ? Constants.EVENTS.VALUE_ARTICLE_FOLLOWED : Constants.EVENTS.VALUE_ARTICLE_UNFOLLOWED,
                    isCollection, news.getGuid(), news.getTitle() != null ? news.getTitle() : news.getName());
            if (isCollection) {
                AnalyticsController.INSTANCE.recordFeatureAccess(save ? Constants.FEATURE_FOLLOW : Constants.FEATURE_UNFOLLOW, null);
            }
            if (!save) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(Constants.USER_DELETE_FAVORITE));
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
        // The caller's query is changed in place; its apikey is set again on each load.
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find(method, new VolleyCallbackAdapter() {
            @Override
            public void onSuccess(JSONObject response) {
                String json = response.toString();
                // Saved before the callback, so anything the callback triggers already reads the
                // new copy.
                PreferenceHelper.saveStringPreference(preferenceKey, json, AlJazeeraApplication.getInstance());
                callback.onSuccess(json);
            }

            @Override
            public void onFail(String error) {
                // The cached copy from an earlier load stays as it was.
                callback.onFail(error);
            }
        });
    }
}
