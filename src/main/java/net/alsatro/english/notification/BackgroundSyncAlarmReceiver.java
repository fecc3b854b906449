package net.alsatro.english.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.alsatro.english.service.BrowseService;
import net.alsatro.english.service.HomeService;
import net.alsatro.english.service.ScheduleService;
import net.alsatro.english.service.WatchService;

/**
 * The hourly background refresh (ConfigurationAppController.setBackgroundRefreshAlarm): fetches the
 * home feed, the Watch and Browse lists and the schedule again.
 */
public class BackgroundSyncAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HomeService.enqueueWork(context, new Intent());
        WatchService.enqueueWork(context, new Intent());
        BrowseService.enqueueWork(context, new Intent());
        ScheduleService.enqueueWork(context, new Intent());
    }
}
