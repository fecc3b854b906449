package net.alsatro.english.util;

import com.crashlytics.android.Crashlytics;

public class CrashReport {
    public static void logException(Throwable e) {
        logException(e, null, null);
    }

    public static void logException(Throwable e, String tag, String message) {
        // Passing a tag or message logs it with e.toString() as plain text before reporting the
        // exception.
        if (message == null && tag == null) {
            Crashlytics.logException(e);
        } else {
            Crashlytics.log(1, tag, message + " " + e.toString());
            Crashlytics.logException(e);
        }
    }
}
