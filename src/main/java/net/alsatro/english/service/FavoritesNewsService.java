/*
 * Background job that counts followed topics. It returns at once for a signed-out user. Otherwise
 * it blocks on the SimpleDB read, converts the items to FavoritesNews, counts those flagged as
 * collections and stores the count. Any exception raised during the read or the count is logged,
 * and the stored count is left as it was.
 */
package net.alsatro.english.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.amazonaws.services.simpledb.model.Item;

import java.util.List;

import net.alsatro.english.controller.UserController;
import net.alsatro.english.model.FavoritesNews;
import net.alsatro.english.service.simpledb.AmazonSimpleDBHelper;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.PreferenceHelper;

import timber.log.Timber;

/**
 * For a signed-in user, reads the My Feed entries from SimpleDB and keeps the number of followed
 * topics (the collections among them) under USER_TOPICS_NUMBER.
 */
public class FavoritesNewsService extends JobIntentService {

    private static final String TAG = FavoritesNewsService.class.getSimpleName();

    /**
     * Each enqueue uses JOB_ID_FAVORITE_SERVICE, and the intent's content is never read.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, FavoritesNewsService.class, Constants.JOB_ID_FAVORITE_SERVICE, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (!UserController.isUserSignedIn()) {
            return;
        }
        try {
            // toBlocking().first() waits on this worker thread for the first list the observable
            // emits. An observable that emits nothing or that fails throws into the catch below.
            List<Item> items = AmazonSimpleDBHelper.getUserArticles(this).toBlocking().first();
            // Example: three entries of which two have isCollection equal to IS_COLLECTION_TRUE
            // store 2. An empty list stores 0.
            int topics = 0;
            for (FavoritesNews favoritesNews : AmazonSimpleDBHelper.getUserList(items)) {
                if (favoritesNews.getIsCollection() == Constants.IS_COLLECTION_TRUE) {
                    topics++;
                }
            }
            PreferenceHelper.saveIntegerPreference(Constants.USER_TOPICS_NUMBER, topics, this);
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "favorites");
        }
    }
}
