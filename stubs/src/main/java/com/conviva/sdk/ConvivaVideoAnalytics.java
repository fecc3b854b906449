// Stand-in for the Conviva SDK's video analytics object: no registry serves that SDK. It records
// what the player reports (session requested with its metadata, metrics by key, errors, session
// end, release) in memory, where tests can read them through getReports(), and logs each one.
package com.conviva.sdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConvivaVideoAnalytics {
    private static final String TAG = "ConvivaVideoAnalytics";

    /**
     * One reported event. name is "playbackRequested", "playbackMetric", "playbackError",
     * "playbackEnded" or "release" here, and "init", "appBackgrounded", "appForegrounded" or
     * "release" in ConvivaAnalytics. key is the metric key, the error message or the customer key.
     * value is the metadata map, the metric value (null without one, a List for several), or the
     * error severity.
     */
    public static final class Report {
        private final String name;
        private final String key;
        private final Object value;

        Report(String name, String key, Object value) {
            this.name = name;
            this.key = key;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + (key != null ? " " + key : "") + (value != null ? " = " + value : "");
        }
    }

    private final List<Report> reports = new ArrayList<>();

    ConvivaVideoAnalytics() {
    }

    public void reportPlaybackRequested(Map<String, Object> contentInfo) {
        record(new Report("playbackRequested", null,
                Collections.unmodifiableMap(new HashMap<>(contentInfo))));
    }

    public void reportPlaybackMetric(String key, Object... values) {
        Object value;
        if (values == null || values.length == 0) {
            value = null;
        } else if (values.length == 1) {
            value = values[0];
        } else {
            value = Collections.unmodifiableList(Arrays.asList(values.clone()));
        }
        record(new Report("playbackMetric", key, value));
    }

    public void reportPlaybackError(String errorMessage, ConvivaSdkConstants.ErrorSeverity severity) {
        record(new Report("playbackError", errorMessage, severity));
    }

    public void reportPlaybackEnded() {
        record(new Report("playbackEnded", null, null));
    }

    public void release() {
        record(new Report("release", null, null));
    }

    /** Everything this object has been told so far, oldest first. */
    public List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public void clearReports() {
        synchronized (reports) {
            reports.clear();
        }
    }

    private void record(Report report) {
        synchronized (reports) {
            reports.add(report);
        }
        Log.d(TAG, report.toString());
    }
}
