/*
 * Starts the background work behind the home screen and manages an hourly repeating alarm that
 * broadcasts to BackgroundSyncAlarmReceiver. loadHomeNews runs the caller's navigation callback,
 * queues the watch, browse, schedule and favorites services, then arms the alarm. The alarm is
 * identified by its request code and receiver intent. setBackgroundRefreshAlarm and
 * cancelBackgroundRefreshAlarm therefore build the same pair to find, create or remove the same
 * PendingIntent.
 */
package net.alsatro.english.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.notification.BackgroundSyncAlarmReceiver;
import net.alsatro.english.service.BrowseService;
import net.alsatro.english.service.FavoritesNewsService;
import net.alsatro.english.service.ScheduleService;
import net.alsatro.english.service.WatchService;
import net.alsatro.english.util.PreferenceHelper;

import timber.log.Timber;

public final class ConfigurationAppController {
    private static final String TAG = ConfigurationAppController.class.getSimpleName();
    /**
     * Must match between set and cancel; a different code would produce an unrelated PendingIntent
     * that cancel could not reach.
     */
    private static final int ALARM_REQUEST_CODE = 2002;
    private static final long ONE_HOUR_ALARM_MILLISECOND = 3600000L;

    private ConfigurationAppController() {
    }

    public static void loadHomeNews(Context context, IntentToGridNewsActivity intentToGridNewsActivity) {
        Timber.tag(TAG).d("loadHomeNews");

        // The navigation callback is called before any service is queued or the alarm is set.
        intentToGridNewsActivity.intentToNews();

        WatchService.enqueueWork(context, new Intent());
        BrowseService.enqueueWork(context, new Intent());
        ScheduleService.enqueueWork(context, new Intent());

        FavoritesNewsService.enqueueWork(context, new Intent());
        setBackgroundRefreshAlarm();
    }

    public static void setBackgroundRefreshAlarm() {
        Timber.tag(TAG).d("setBackgroundRefreshAlarm");
        // The "background-refresh" preference gates arming; when it is off no alarm is set, but an
        // alarm that already exists is left running.
        boolean isEnable = PreferenceHelper.getBooleanPreference("background-refresh", AlJazeeraApplication.getInstance());
        if (isEnable == false) {
            Timber.tag(TAG).d("Background refresh is disabled.");
            return;
        }
        Intent alarmIntent = new Intent(AlJazeeraApplication.getInstance(), BackgroundSyncAlarmReceiver.class);
        // FLAG_NO_CREATE only looks up a matching PendingIntent and returns null if none exists,
        // so a live alarm is not registered again and its schedule is not reset.
        boolean alarmUp = (PendingIntent.getBroadcast(AlJazeeraApplication.getInstance(), ALARM_REQUEST_CODE,
                alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
        if (alarmUp) {
            Timber.tag(TAG).d("before Alarm is already active");
            return;
        }
        PendingIntent alarmSender = PendingIntent.getBroadcast(AlJazeeraApplication.getInstance(),
                ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        AlarmManager am = (AlarmManager) AlJazeeraApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        if(am != null) {
            // The first broadcast fires now, then every 3600000 ms (one hour); RTC_WAKEUP wakes
            // the device for each one.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    ONE_HOUR_ALARM_MILLISECOND, alarmSender);
            Timber.tag(TAG).d("Alarm is set");
        }
    }

    public static void cancelBackgroundRefreshAlarm() {
        Timber.tag(TAG).d("cancelBackgroundRefreshAlarm");
        AlarmManager alarmManager = (AlarmManager) AlJazeeraApplication.getInstance().getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(AlJazeeraApplication.getInstance(), BackgroundSyncAlarmReceiver.class);

        PendingIntent alarmSender = PendingIntent.getBroadcast(AlJazeeraApplication.getInstance(),
                ALARM_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if(alarmManager != null) {
            alarmManager.cancel(alarmSender);
            // Cancelling the PendingIntent as well as the alarm makes the FLAG_NO_CREATE lookup
            // return null afterwards, so setBackgroundRefreshAlarm can arm it again.
            alarmSender.cancel();
            Timber.tag(TAG).d("Alarm is cancelled");
        }
    }

    public interface IntentToGridNewsActivity {
        void intentToNews();
    }
}
