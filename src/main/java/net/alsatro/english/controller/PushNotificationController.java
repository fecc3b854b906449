/*
 * Turns push payloads into intents and dispatches notification actions. Both getIntent overloads
 * pick a target through verifyTypeNotification from the "type" value and put the payload into the
 * intent's extras. The JSON overload copies only six known keys, through getBundle.
 * showNotificationView then reads "guid" and "type" from an intent and starts GuidUrbarAirShip for
 * news or UpdateConfigService for configuration updates. A lazily created shared instance serves
 * showNotificationView.
 */
package net.alsatro.english.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.alsatro.english.activity.ArticleDetailActivity;
import net.alsatro.english.activity.SpecialReportActivity;
import net.alsatro.english.activity.SplashScreenActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.service.GuidUrbarAirShip;
import net.alsatro.english.service.UpdateConfigService;
import net.alsatro.english.util.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationController {


    public  static String TAG = PushNotificationController.class.getSimpleName();
    private static PushNotificationController instance;


    public static Intent getIntent(Context context, Bundle data) {

        // A missing type becomes the literal "null", which matches no type. Unless an activity is
        // visible, this yields a bare Intent. All payload keys are copied into a new Bundle.
        String type_notification = data.getString("type", "null");
        Intent mNotificationEvent = verifyTypeNotification(type_notification, context);
        Bundle mBundle = new Bundle(data);
        mNotificationEvent.putExtras(mBundle);

        return mNotificationEvent;
    }

    /**
     * Returns null when the message is not valid JSON or has no "type". If getBundle fails, the
     * target is replaced by the splash screen with no extras.
     */
    public static Intent getIntent(Context context, String message) {

        try {
            JSONObject json = new JSONObject(message);
            if(json.has("type")) {
                String type_notification = json.getString("type");
                Intent mNotificationEvent = verifyTypeNotification(type_notification, context);
                Bundle mBundle = getBundle(json);

                if(mBundle != null) {
                    mNotificationEvent.putExtras(mBundle);
                }else{
                    mNotificationEvent = new Intent(context,SplashScreenActivity.class);
                }
               return mNotificationEvent;
            }


        } catch (JSONException e){
            CrashReport.logException(e);
        }

        return null;
    }

    public static Bundle getBundle(JSONObject json) {

        // Only the listed keys are copied, and absent ones are left out. Any JSONException
        // discards the whole bundle and returns null.
        Bundle bundle = new Bundle();

        try {

            if (json.has("title"))
                bundle.putString("title", json.getString("title"));

            if (json.has("label"))
                bundle.putString("label", json.getString("label"));


            if (json.has("url"))
                bundle.putString("url", json.getString("url"));


            if (json.has("guid"))
                bundle.putString("guid", json.getString("guid"));


            if (json.has("type"))
                bundle.putString("type", json.getString("type"));

            if (json.has("imageURL"))
                bundle.putString("imageURL", json.getString("imageURL"));
        } catch (JSONException e) {
            CrashReport.logException(e);
           bundle = null;
        }

        return bundle;

    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PushNotificationController getInstance() {
        if(instance == null){
            instance = new PushNotificationController();
        }
        return instance;
    }




    private static Intent verifyTypeNotification(String typeNotification, Context context){

        Intent mNotificationEvent = new Intent();
        // Visibility is checked first: while an activity is visible, every type becomes the
        // "notificationPushBrodcast" action instead of a screen. Matching ignores case, so
        // "Breaking-News" opens ArticleDetailActivity. An unmatched type leaves an Intent with no
        // target.
        if (AlJazeeraApplication.isActivityVisible()) {
           mNotificationEvent = new Intent("notificationPushBrodcast");

        }else if(typeNotification.equalsIgnoreCase("alert-info")){
            mNotificationEvent = new Intent(context, SplashScreenActivity.class);

        }else if(typeNotification.equalsIgnoreCase("external-url")){
            mNotificationEvent = new Intent(context, SplashScreenActivity.class);
        }else if(typeNotification.equalsIgnoreCase("deep-link")){
            mNotificationEvent = new Intent(context, ArticleDetailActivity.class);
        }else if(typeNotification.equalsIgnoreCase("breaking-news")){
            mNotificationEvent = new Intent(context, ArticleDetailActivity.class);
        }else if(typeNotification.equalsIgnoreCase("special-report")){
            mNotificationEvent = new Intent(context, SpecialReportActivity.class);
        }else if(typeNotification.equalsIgnoreCase("update-config")){
            mNotificationEvent = new Intent("notificationPushBrodcast");
        }


        return mNotificationEvent;
    }

    /**
     * With both guid and type present, any type except update-config loads news. With no guid,
     * only the update-config type loads settings. A guid together with update-config does nothing.
     */
    public void showNotificationView(Intent notificationEvent){

        String idNews = notificationEvent.getStringExtra("guid");
        String notificationType = notificationEvent.getStringExtra("type");

              if (idNews != null && notificationType != null) {
                if (!notificationType.equalsIgnoreCase("update-config")) {
                    loadNews(notificationEvent.getExtras());
                }
            } else {
                if (notificationType != null && notificationType.equalsIgnoreCase("update-config")) {
                    loadSettings();
                }

            }


    }

    private void loadNews(Bundle data){
        Intent mServiceNewsIntent = new Intent(AlJazeeraApplication.getInstance(), GuidUrbarAirShip.class);
        // Every extra of the notification intent is forwarded to the news service.
        mServiceNewsIntent.putExtras(data);
        AlJazeeraApplication.getInstance().startService(mServiceNewsIntent);
    }


    private void loadSettings(){
        AlJazeeraApplication.getInstance().startService(UpdateConfigService.getCallingIntent());
    }



}
