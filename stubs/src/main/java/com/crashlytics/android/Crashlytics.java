// Stand-in for Fabric Crashlytics 2.x, a crash-reporting service that no registry serves. Nothing
// leaves the device: each reported exception and logged message is kept in memory, where tests can
// read it, and written to the platform log.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    private static final List<Throwable> exceptions = new ArrayList<>();
    private static final List<String> messages = new ArrayList<>();

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        Log.e(TAG, "logException", throwable);
    }

    /** priority is one of android.util.Log's levels; the line is logged at that level. */
    public static void log(int priority, String tag, String message) {
        synchronized (messages) {
            messages.add(tag + ": " + message);
        }
        Log.println(Math.max(priority, Log.VERBOSE), TAG, tag + ": " + message);
    }

    /** The exceptions reported so far, oldest first. */
    public static List<Throwable> getExceptions() {
        synchronized (exceptions) {
            return new ArrayList<>(exceptions);
        }
    }

    /** The messages logged so far as "tag: message", oldest first. */
    public static List<String> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }
}
