// Stand-in for the Urban Airship SDK's AirshipReceiver (see UAirship): the app extends it and
// declares it in its manifest with an intent filter for ACTION_PUSH_RECEIVED. Each push comes to
// onPushReceived; the SDK posts no notification of its own here, so notificationPosted is false.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.urbanairship.push.PushMessage;

public class AirshipReceiver extends BroadcastReceiver {
    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PUSH_RECEIVED.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            onPushReceived(context, new PushMessage(extras == null ? new Bundle() : extras), false);
        }
    }

    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
    }
}
