/*
 * Fetches the full article for a push whose intent carries a "guid" extra, saves it, adds image,
 * title and section label to the push intent, and then either hands it to the visible app or posts
 * a system notification. onStartCommand sends an API_NEWS_DETAIL query, and its success callback
 * points the shared intent field back at its own push and calls showNews. showNews writes the
 * extras that both view methods read through intent.getExtras(). A failed query is only logged, so
 * nothing is shown for that push.
 */
package net.alsatro.english.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.lanlenor.volley.models.VolleyQuery;
import com.lanlenor.volley.networking.VolleyCallback;

import net.alsatro.english.R;
import net.alsatro.english.activity.SpecialReportActivity;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.controller.PushNotificationController;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.notification.NotificationPushBuilder;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service that loads the article referenced by a push notification and shows it.
 */
public class GuidUrbarAirShip extends Service {

    private final static String TAG = GuidUrbarAirShip.class.getSimpleName();
    /**
     * The push being shown. Each response callback sets it back to its own push's intent before
     * adding extras to it.
     */
    private Intent intent;


    /**
     * The query is asynchronous, so this returns at once. START_NOT_STICKY means that if the
     * process is killed while a query is pending, the system does not restart the service with a
     * null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.intent = intent;
        VolleyQuery volleyQuery = new VolleyQuery();
        // The article is looked up by the push's "guid" extra together with the application's
        // request key.
        volleyQuery.setPathId("id", intent.getStringExtra("guid"));
        volleyQuery.setPathId("apikey", AlJazeeraApplication.getInstance().getRequestKey());
        volleyQuery.find("API_NEWS_DETAIL", new VolleyCallback() {
            @Override
            public void onInit() {

            }

            @Override
            public void onFail(String errorMessage) {
                Log.d("Fail", errorMessage);
            }

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // Here intent is the onStartCommand parameter captured by this callback. With
                    // two pushes in flight, each response writes extras onto its own push rather
                    // than onto whichever push arrived last.
                    GuidUrbarAirShip.this.intent = intent;
                    // Any JSONException thrown inside showNews also lands in this catch, for
                    // example when "data" or "article" is missing. It stops the method before
                    // anything is saved or shown.
                    showNews(new JSONObject(response.toString()));
                } catch (JSONException e) {
                    CrashReport.logException(e);
                    Log.e("error", "updateData error JsonException");
                }
            }
        });

        return START_NOT_STICKY;
    }


    private void showNews(JSONObject responseData) throws JSONException {
        JSONObject article = responseData.getJSONObject("data").getJSONObject("article");

        // The article is stored before any extras are written, so it stays saved even if building
        // the notification fails later.
        ArticleDao.saveArticle(this, article);
        // The image may be null for a malformed header or "" for an unsupported header type. The
        // title is null when the body has no "title" element.
        intent.putExtra("imageURL", getImageUrlFromArticle(article));
        intent.putExtra("title", getTitleFromArticle(article));
        // A label sent with the push takes priority, and only a missing or empty label is replaced
        // by the article's section. For example, a label of "" and a section of "World" give the
        // label "World".
        if( intent.getStringExtra("label") == null)
        {
            intent.putExtra("label",  getSectionFromArticle(article));
        }
        else if(intent.getStringExtra("label").equals("") ) {
            intent.putExtra("label", getSectionFromArticle(article));
        }


        // In-app delivery is chosen while an activity is visible, and a system notification is
        // used otherwise.
        if (AlJazeeraApplication.isActivityVisible()) {
            notificationViewWithActiveApp();
        } else {
            notificationViewWithInactiveApp();
        }

    }


    /**
     * Returns "" when "section" is missing, so the label can still end up empty.
     */
    public String getSectionFromArticle(JSONObject responseArticle) {
        String section = "";
        try {
            section = responseArticle.getString("section");
        } catch (JSONException e) {
            CrashReport.logException(e);
        }

        return section;
    }

    /**
     * Method that searches the body of the article for the first element of type "title"
     *
     * @param responseArticle JSONObject of any type Article
     * @return the CDATA content of the title, null if not found
     */
    public String getTitleFromArticle(JSONObject responseArticle) {

        String title = null;
        JSONObject bodyObject;
        try {

            JSONArray bodyArray = responseArticle.getJSONArray("body");
            // Only the first body element of type "title" is used, because the loop breaks on the
            // first match.
            for (int i = 0; i < bodyArray.length(); i++) {
                bodyObject = bodyArray.getJSONObject(i);
                if ("title".equalsIgnoreCase(bodyObject.getString("type"))) {
                    title = bodyObject.getJSONObject("content").getString("#cdata-section");
                    break;
                }
            }


        } catch (JSONException e) {
            CrashReport.logException(e);
        }
        return title;
    }

    /**
     * Method that search the image from the header tag
     *
     * @param responseArticle JSOnObject of any type Article
     * @return URL direction if found, empty if not a correct type, null on error
     */
    public String getImageUrlFromArticle(JSONObject responseArticle) {

        String imgUrl = null;
        try {
            String headerType = responseArticle.getJSONObject("header").getString("type");

            if ("image".equalsIgnoreCase(headerType)) {
                imgUrl = responseArticle.getJSONObject("header").getString("url");
            } else if ("video".equalsIgnoreCase(headerType)) {
                imgUrl = responseArticle.getJSONObject("header").getString("thumbnail");
            } else if ("gallery".equalsIgnoreCase(headerType)) {
                imgUrl = responseArticle.getJSONObject("header").getJSONArray("images").getJSONObject(0).getString("url");
            } else {
                imgUrl = "";
            }
        } catch (Exception e) {
            CrashReport.logException(e);
        }
        return imgUrl;
    }

    public void notificationViewWithActiveApp() {

        // A "special-report" type, matched without regard to case, opens SpecialReportActivity
        // over the visible app. Any other type is sent through LocalBroadcastManager, so only
        // receivers registered in this process see it.
        if (intent.getStringExtra("type").equalsIgnoreCase("special-report")) {
            Intent intentSpecial = new Intent(AlJazeeraApplication.getInstance(), SpecialReportActivity.class);
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intentSpecial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentSpecial.putExtras(intent);
            AlJazeeraApplication.getInstance().getApplicationContext().startActivity(intentSpecial);
        } else {
            Intent intent1 = PushNotificationController.getIntent(this, intent.getExtras());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent1);
        }
    }


    public void notificationViewWithInactiveApp() {

        // With SINGLE_TOP, an instance of the target activity already on top receives the intent
        // instead of a new instance being created.
        Intent intent1 = PushNotificationController.getIntent(this, intent.getExtras());
        intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent, and
        // its extras are replaced by those of the newest push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent1,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri sound = NotificationPushBuilder.getUriSound(this);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, Constants.PUSH_NOTIFICATION_CHANNEL_URBAN_AIRSHIP)
                        .setSmallIcon(getIcon())
                        .setContentTitle(getString(R.string.app_name))
                        .setContentIntent(pendingIntent)
                        .setContentText(intent1.getStringExtra("alert"))
                        .setColor(getResources().getColor(R.color.navigation_bar_text_color))
                        .setAutoCancel(true)
                        .setSound(sound)
                        .setDefaults(Notification.DEFAULT_LIGHTS |  Notification.DEFAULT_VIBRATE);
        NotificationManager mNotificationManager =

                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O onward. The channel has to exist before
        // notify for the notification to be posted in it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(
                    Constants.PUSH_NOTIFICATION_CHANNEL_URBAN_AIRSHIP, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 makes each new push replace the previous notification from this method
        // instead of adding another one.
        mNotificationManager.notify(0, mBuilder.build());
    }



    /**
     * Return correct icon by Android API Version
     *
     * @return Icon Resource
     */
    private int getIcon() {

        // Below Lollipop the launcher icon is used as the small icon, and on later versions the
        // dedicated notification drawable is used.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                R.drawable.aj_launcher : R.drawable.ic_notification_urban;
    }


    /**
     * The service works only as a started service; returning null refuses any binding.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
