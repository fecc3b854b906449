/*
 * Receives cloud push messages and turns their JSON payload into either a direct launch of the
 * client activity or a status bar notification. onMessage hands the payload extra to
 * processPushMessage, which reads the alert and optional sound from the aps object and calls
 * showPushNotification. The registration callbacks reach the script runtime's PushService native
 * object, loaded lazily into pushService, to clear the M2 push registration and, after a
 * successful registration, set it up again.
 */
package net.alsatro.english;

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
import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.android.hal.AndroidPushService;
import com.jallador.m2active.client.platform.Platform2;
import com.jallador.m2active.client.log.ClientLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class C2DMReceiver extends C2DMBaseReceiver {

	
	/**
	 * Static, so the counter keeps rising across receiver instances and each notification gets a
	 * new id.
	 */
	private static int notificationId =0;
	private AndroidPushService pushService;
	
	public C2DMReceiver() {
		super(C2DMReceiver.class.toString());
	}

	/**
	 * Called when a cloud message has been received.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		// Messages without a payload extra are dropped without any action.
		Bundle extras = intent.getExtras();
		if (extras.containsKey("payload")){
			String payLoadStr = extras.getString("payload");
			processPushMessage(payLoadStr, context);
		}
	}
	public void processPushMessage(String payLoadStr,Context context){
		try {
			JSONObject jsonObject = new JSONObject(payLoadStr);
			// Payloads without aps, or whose aps has no alert, show nothing; the badge field is
			// checked but not acted on.
			if (jsonObject.has("aps")) {
				JSONObject payLoadObject = jsonObject.getJSONObject("aps");		
				if (payLoadObject.has("alert")) {
					String sound = null;
					if (payLoadObject.has("sound")) {
						sound = payLoadObject.getString("sound"); 
					}
					showPushNotification(payLoadObject.get("alert"), payLoadStr, context, sound);
				}
				if (payLoadObject.has("badge")) {
					//how to handle badge?
				}
			}
		} catch (JSONException e) {
			//malformed payloads are ignored
		}
	}
	/**
	 * The whole payload string, not only the message text, travels in the intent, so the activity
	 * receives it whether it is started directly or from the notification.
	 */
	@SuppressWarnings("deprecation")
	private void showPushNotification(Object alert, String payLoadStr, Context context, String soundName) {
		try {
			//alert message can be either a string or JSONObject
			String message ="";
			if (alert instanceof String) {
				message = (String)alert;
			} else if (alert instanceof JSONObject) {
				message = ((JSONObject)alert).getString("body");
			}
			Intent notificationIntent = new Intent(this, M2ActiveClient.class);
			notificationIntent.putExtra("pushMessagePayload", payLoadStr);
			if (M2ActiveClient.resumed) {
				//since the app is active, open the activity that handles this payload
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(notificationIntent);
			} else {
				long when = System.currentTimeMillis();
				Notification notification = new Notification(R.drawable.icon, message, when);
				notification.flags =Notification.FLAG_AUTO_CANCEL;
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// Vibration is added only when the device's audio settings call for it on
				// notifications.
				if (audioManager.shouldVibrate(AudioManager.VIBRATE_TYPE_NOTIFICATION)) {
					notification.defaults |= Notification.DEFAULT_VIBRATE;
				}
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				

				PackageManager packageManager = this.getPackageManager();
				ApplicationInfo ai = null;
				try {
					ai = packageManager.getApplicationInfo(this.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				String title = (String)ai.loadLabel(packageManager);
				
				if (soundName != null) {
					int extIndex = soundName.lastIndexOf(".");	//strip the extension
					int resId = 0;
					String packageName = context.getPackageName();
					String resName = "";
					if (extIndex > 0) {
						resName = soundName.substring(0, extIndex);
						resId = context.getResources().getIdentifier(resName, "raw", packageName);
					}
					if (resId > 0) {
						notification.sound = Uri.parse("android.resource://" + packageName + "/raw/" + resName);
					} else {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}
					
				}
				// The same id serves as PendingIntent request code and notification id, so a new
				// notification neither replaces an earlier one nor overwrites its intent through
				// FLAG_UPDATE_CURRENT.
				notificationId++;
				notification.setLatestEventInfo(context, title, message, PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
				NotificationManager notificationManager = (NotificationManager) getSystemService (Context.NOTIFICATION_SERVICE);
				notificationManager.notify(notificationId, notification );
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void loadAndroidPushService(){
		// Fetched once per receiver instance and cast, so the runtime must already hold a
		// PushService native object.
		if (pushService == null) {
			pushService = (AndroidPushService)Platform2.getInstance().getScriptRuntime().getNativeObject("PushService");
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		loadAndroidPushService();
		pushService.clearM2PushRegistration();
		ClientLogger.getInstance().log("C2DM error: " + errorId);
	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		loadAndroidPushService();
		// Unlike the error and unregister callbacks, which only clear, this one clears first and
		// then registers again.
		pushService.clearM2PushRegistration();
		//now set up the M2 push registration
		pushService.registerM2Push();
	}

	@Override
	public void onUnregistered(Context context) {
		loadAndroidPushService();
		pushService.clearM2PushRegistration();
		
	}


	
	
}
