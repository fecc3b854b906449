/*
 * Opens the search screen for a query from anywhere in the app: it logs the query, records a
 * Search feature access, and starts SearchActivity with the query in the SEARCH_NAME extra. The
 * private constructor leaves only the static method.
 */
package net.alsatro.english.controller;

import android.content.Context;
import android.content.Intent;

import net.alsatro.english.activity.SearchActivity;
import net.alsatro.english.base.AlJazeeraApplication;

import timber.log.Timber;

/**
 * Class to manage the behavior of sending to search, not the one in search activity
 */
public final class SearchController {

    private static final String TAG = SearchController.class.getSimpleName();

    private SearchController() {}

    public static void sendToSearch(String searchString) {
        Timber.tag(TAG).d("sendToSearch: %s", searchString);
        Context context = AlJazeeraApplication.getInstance();
        AnalyticsController.INSTANCE.recordFeatureAccess("Search", searchString);
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("SEARCH_NAME", searchString);
        // The context is the application, not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
