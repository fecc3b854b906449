// Stand-in for the Chartbeat Android SDK's Tracker, an analytics service that no registry serves.
// It keeps the state the SDK keeps (account, domain, current view, authors, sections) and records
// every call in memory, where tests can read it, and in the platform log; nothing is sent.
package com.chartbeat.androidsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    private static final String TAG = "Chartbeat";

    private static final List<String> calls = new ArrayList<>();
    private static String accountId;
    private static String domain;
    private static String viewId;
    private static String authors;
    private static String sections;

    private Tracker() {
    }

    public static synchronized void setupTracker(String accountId, String domain, Context context) {
        Tracker.accountId = accountId;
        Tracker.domain = domain;
        record("setupTracker " + accountId + " " + domain);
    }

    /** Starts a view; it carries the authors and sections set before it. */
    public static synchronized void trackView(Context context, String viewId, String title) {
        Tracker.viewId = viewId;
        record("trackView " + viewId + " \"" + title + "\" authors=" + authors + " sections=" + sections);
    }

    public static synchronized void userInteracted() {
        record("userInteracted " + viewId);
    }

    public static synchronized void userTyped() {
        record("userTyped " + viewId);
    }

    /** Ends the view if it is the current one. */
    public static synchronized void userLeftView(String viewId) {
        if (viewId != null && viewId.equals(Tracker.viewId)) {
            Tracker.viewId = null;
        }
        record("userLeftView " + viewId);
    }

    public static synchronized void setAuthors(String authors) {
        Tracker.authors = authors;
    }

    public static synchronized void setSections(String sections) {
        Tracker.sections = sections;
    }

    /** Every call so far as one line each, oldest first. */
    public static synchronized List<String> getCalls() {
        return new ArrayList<>(calls);
    }

    private static void record(String call) {
        calls.add(call);
        Log.d(TAG, call + (accountId == null ? " (tracker not set up)" : " [" + domain + "]"));
    }
}
