// Stand-in for the C2DM client helper's C2DMBaseReceiver (sample code, never published; the C2DM
// service is shut down): an IntentService that turns the REGISTRATION and RECEIVE intents into
// onRegistered/onUnregistered/onError and onMessage.
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends IntentService {
    public C2DMBaseReceiver(String senderId) {
        super(senderId);
    }

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    public void onRegistered(Context context, String registrationId) throws IOException {
    }

    public void onUnregistered(Context context) {
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (C2DMessaging.REGISTRATION.equals(intent.getAction())) {
            String id = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(this, error);
            } else if (intent.getStringExtra("unregistered") != null) {
                C2DMessaging.prefs(this).edit().remove("dm_registration").commit();
                onUnregistered(this);
            } else {
                try {
                    onRegistered(this, id);
                } catch (IOException e) {
                    onError(this, e.toString());
                }
            }
        } else if (C2DMessaging.RECEIVE.equals(intent.getAction())) {
            onMessage(this, intent);
        }
    }
}
