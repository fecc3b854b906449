/*
 * Keeps a Context and a Bundle for push notifications, picks a notification icon by Android
 * version, and builds a URI pointing to the bundled notification sound.
 */
package net.alsatro.english.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import net.alsatro.english.R;

public class NotificationPushBuilder {

    private Context context;
    private Bundle bundle;


    public NotificationPushBuilder(Context context, Bundle bundle) {
        this.context = context;
        this.bundle = bundle;
    }

    public void notificationViewWithInactiveApp() {
        Log.d("InactiveApp", "notificationViewWithInactiveApp");
    }

    private int getIcon() {
        // Devices before Lollipop use the launcher icon
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the full launcher drawable is returned in place of the dedicated
            // notification drawable.
            return R.drawable.aj_launcher;
        }

        return R.drawable.ic_notification_urban;
    }

    public static Uri getUriSound(Context context)
    {

        return  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + context.getPackageName() + "/" + R.raw.notification);


    }
}
