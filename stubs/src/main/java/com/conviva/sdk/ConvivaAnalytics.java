// Stand-in for the Conviva SDK's app-level entry point: no registry serves that SDK. It builds the
// video analytics object and records the app-level events (init, foreground, background, release)
// in memory, where tests can read them, and logs each one.
package com.conviva.sdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ConvivaAnalytics {
    private static final String TAG = "ConvivaAnalytics";

    private static final List<ConvivaVideoAnalytics.Report> reports = new ArrayList<>();

    private ConvivaAnalytics() {
    }

    public static void init(Context context, String customerKey) {
        record(new ConvivaVideoAnalytics.Report("init", customerKey, null));
    }

    public static ConvivaVideoAnalytics buildVideoAnalytics(Context context) {
        return new ConvivaVideoAnalytics();
    }

    public static void release() {
        record(new ConvivaVideoAnalytics.Report("release", null, null));
    }

    public static void reportAppBackgrounded() {
        record(new ConvivaVideoAnalytics.Report("appBackgrounded", null, null));
    }

    public static void reportAppForegrounded() {
        record(new ConvivaVideoAnalytics.Report("appForegrounded", null, null));
    }

    /** The app-level events reported so far, oldest first. */
    public static List<ConvivaVideoAnalytics.Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void clearReports() {
        synchronized (reports) {
            reports.clear();
        }
    }

    private static void record(ConvivaVideoAnalytics.Report report) {
        synchronized (reports) {
            reports.add(report);
        }
        Log.d(TAG, report.toString());
    }
}
