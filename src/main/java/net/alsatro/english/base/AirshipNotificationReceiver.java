/*
 * Copies each push's payload bundle into the extras of a bare Intent and passes it to the
 * PushNotificationController singleton, whether or not the SDK posted a notification.
 */
package net.alsatro.english.base;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import net.alsatro.english.controller.PushNotificationController;

/**
 * Hands every push that arrives to PushNotificationController.
 */
public class AirshipNotificationReceiver extends AirshipReceiver {

    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        Intent intent = new Intent();
        intent.putExtras(message.getPushBundle());
        PushNotificationController.getInstance().showNotificationView(intent);
    }
}
