// Stand-in for the Urban Airship SDK's UAirship, the client of Airship's push service (not
// reachable from here). takeOff keeps the app; deliverPush hands a push to the app's
// AirshipReceiver as the SDK does when one arrives: a broadcast with the action
// AirshipReceiver.ACTION_PUSH_RECEIVED, limited to the app's package, whose extras are the push.
package com.urbanairship;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class UAirship {
    private static final String TAG = "UAirship";
    private static UAirship shared;

    private final Application application;

    private UAirship(Application application) {
        this.application = application;
    }

    public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
        shared = new UAirship(application);
        Log.i(TAG, "Took off with app key " + options.getAppKey());
    }

    /** Throws IllegalStateException before takeOff. */
    public static synchronized UAirship shared() {
        if (shared == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        return shared;
    }

    /** The app's package name; throws IllegalStateException before takeOff. */
    public static String getPackageName() {
        return shared().application.getPackageName();
    }

    /** Hands a push with these extras (type, guid, title, alert, ...) to the app's receiver. */
    public void deliverPush(Bundle push) {
        Intent intent = new Intent(AirshipReceiver.ACTION_PUSH_RECEIVED);
        intent.setPackage(application.getPackageName());
        intent.putExtras(push);
        application.sendBroadcast(intent);
    }
}
