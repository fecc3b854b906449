// Stand-in for the C2DM client helper's C2DMessaging (sample code, never published; the C2DM
// service is shut down). register() makes a registration id on this machine, keeps it where
// getRegistrationId() reads it, and starts the app's <package>.C2DMReceiver with the REGISTRATION
// intent, as the service's answer would.
package com.google.android.c2dm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class C2DMessaging {
    public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFS = "com.google.android.c2dm";

    private C2DMessaging() {
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("dm_registration", "");
    }

    public static void register(Context context, String senderId) {
        String id = "local-" + UUID.randomUUID();
        prefs(context).edit().putString("dm_registration", id).putString("sender", String.valueOf(senderId)).commit();
        Intent intent = new Intent(REGISTRATION)
                .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver"))
                .putExtra("registration_id", id);
        context.startService(intent);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
