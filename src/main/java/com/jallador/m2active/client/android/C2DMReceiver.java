/*
 * Handles C2DM events for the app: registration, unregistration and errors each reset the push
 * registration held by the platform's push service, and an incoming message that carries a
 * "payload" extra is parsed as JSON. A payload whose "aps" object has an "alert" is handled in one
 * of two ways. If M2ActiveClient's static resumed flag is set, the payload goes straight to that
 * activity. Otherwise it becomes a status bar notification, and tapping it launches that activity
 * with the payload. Either way the raw payload travels in the "pushMessagePayload" intent extra,
 * which M2ActiveClient reads in handleMessageFromIntent.
 */
package com.jallador.m2active.client.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.jallador.m2active.client.android.hal.AndroidPushService;
import com.jallador.m2active.client.push.ClientLogger;
import com.jallador.m2active.client.platform.Platform2;

import net.alsatro.english.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receiver for C2DM messages from the C2DM messages service
 */
public class C2DMReceiver extends C2DMBaseReceiver {

    /**
     * Notification ID
     */
    private static int notificationId = 0;

    /**
     * Push service
     */
    private AndroidPushService pushService;

    /**
     * Constructor
     */
    public C2DMReceiver() {
        super(C2DMReceiver.class.toString());
    }

    @Override
    public void onError(Context context, String errorId) {
        // pushService is looked up on first use from the platform's native registry, so every
        // callback that touches it calls this loader first.
        loadAndroidPushService();
        pushService.clearM2PushRegistration();
        ClientLogger.getInstance().log("C2DM error: " + errorId);
    }

    @Override
    protected void onMessage(Context ctx, Intent intent) {
        Bundle extras = intent.getExtras();
        // A message without a "payload" extra is ignored.
        if (extras.containsKey("payload")) {
            processPushMessage(extras.getString("payload"), ctx);
        }
    }

    /**
     * Process the payload of a push message (JSON formatted)
     *
     * @param message the payload of a push message
     * @param context the application context
     */
    public void processPushMessage(String message, Context context) {
        JSONObject json;
        try {
            // A payload that is not valid JSON, or whose "aps" value is not an object, ends in the
            // JSONException catch and is dropped without any notification.
            json = new JSONObject(message);
            if (json.has("aps")) {
                // notification message
                JSONObject aps = json.getJSONObject("aps");
                if (aps.has("alert")) {
                    // sound stays null when the key is absent, which leaves the notification
                    // without any sound setting; a present value is resolved to a raw resource in
                    // showPushNotification.
                    String sound = null;
                    if (aps.has("sound")) {
                        sound = aps.getString("sound");
                    }
                    // alert is passed as a raw value because it may be a plain string or an object
                    // holding "body"; the full payload goes along so the activity can process it
                    // later.
                    showPushNotification(aps.get("alert"), message, context, sound);
                }
                if (aps.has("badge")) {
                    // nothing to do
                }
            }
        } catch (JSONException ex) {
            // not a JSON message
        }
    }

    /**
     * Show a notification in the status bar.
     *
     * @param alert the alert message body (maybe a JSONObject)
     * @param message the original push message
     * @param context the application context
     * @param sound the sound to play, converted into an Android raw resource identifier
     */
    private void showPushNotification(Object alert, String message, Context context, String sound) {
        try {
            // Any other alert type, such as a number, leaves the text empty; an object without
            // "body" throws JSONException, caught at the end of this method, so nothing is shown
            // or started.
            String alertMessage = "";
            if (alert instanceof String) {
                alertMessage = (String) alert;
            } else if (alert instanceof JSONObject) {
                JSONObject alertDetail = (JSONObject) alert;
                alertMessage = alertDetail.getString("body");
            }

            // create intent
            Intent notificationIntent = new Intent(this, M2ActiveClient.class);
            notificationIntent.putExtra("pushMessagePayload", message);

            // only send an intent if our app is resumed
            if (M2ActiveClient.resumed) {
                // NEW_TASK is required by Android when an activity is started from a context that
                // is not an activity, as in this receiver.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(notificationIntent);
            } else {
                // create notification
                long when = System.currentTimeMillis();
                Notification notification = new Notification(R.drawable.icon, alertMessage, when);
                // AUTO_CANCEL removes the notification once the user taps it.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                // vibrate if the ringer settings allow it
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                boolean vibrate = am.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION);
                if (vibrate) {
                    notification.defaults |= Notification.DEFAULT_VIBRATE;
                }

                // show lights
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.defaults |= Notification.DEFAULT_LIGHTS;

                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInformation = null;
                try {
                    applicationInformation = packageManager.getApplicationInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The application label becomes the notification title, with the alert text below
                // it.
                String appName = (String) applicationInformation.loadLabel(packageManager);

                // process sound specification
                if (sound != null) {
                    // The extension is stripped to find a raw resource: "chime.caf" gives p = 5
                    // and the name "chime"; a name with no dot, or whose only dot is its first
                    // character, keeps soundId at 0.
                    int p = sound.lastIndexOf(".");
                    String soundName = "";
                    int soundId = 0;
                    String packageName = context.getPackageName();
                    if (p > 0) {
                        soundName = sound.substring(0, p);
                        soundId = context.getResources().getIdentifier(soundName, "raw", packageName);
                    }
                    // getIdentifier returns 0 when no raw resource of that name exists, so an
                    // unknown sound falls back to the device's default notification sound.
                    if (soundId > 0) {
                        notification.sound = Uri.parse("android.resource://" + packageName
                                + "/raw/" + soundName);
                    } else {
                        // fallback behaviour
                        notification.defaults |= Notification.DEFAULT_SOUND;
                    }
                }

                // The request code notificationId + 1 equals the ID passed to notify below, so
                // each notification has its own PendingIntent and FLAG_UPDATE_CURRENT refreshes
                // only that one's payload extra, leaving older notifications intact.
                notification.setLatestEventInfo(context, appName, alertMessage, PendingIntent
                        .getActivity(this, notificationId + 1, notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT));

                NotificationManager notificationManager = (NotificationManager) this
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(++notificationId, notification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Load the M2Push service
     */
    private void loadAndroidPushService() {
        // The lookup happens once per receiver instance; the registry entry "PushService" must be
        // an AndroidPushService, or the cast throws ClassCastException.
        if (pushService == null) {
            pushService = (AndroidPushService) Platform2.getInstance().getNativeRegistry()
                    .getNativeObject("PushService");
        }
    }

    @Override
    public void onRegistered(Context context, String registrationId) {
        loadAndroidPushService();
        // The old M2Push registration is cleared before registering anew, so registration always
        // starts from an empty state.
        pushService.clearM2PushRegistration();
        pushService.registerM2Push();
    }

    @Override
    public void onUnregistered(Context context) {
        loadAndroidPushService();
        pushService.clearM2PushRegistration();
    }

}
