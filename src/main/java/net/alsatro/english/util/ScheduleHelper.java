package net.alsatro.english.util;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Date;

import net.alsatro.english.asycntask.ScheduleTask;
import net.alsatro.english.service.ScheduleService;

/**
 * Keeps the stored schedule to the day: when it was fetched on another day than the given date
 * (or never), ScheduleService fetches it again.
 */
public class ScheduleHelper {

    private ScheduleHelper() {
    }

    public static void scheduleUpdate(Context context, Date date) {
        long lastUpdate = PreferenceHelper.getLongPreference(ScheduleTask.PREF_SCHEDULE_DATE_UPDATE, context);
        if (!isSameDay(lastUpdate, date.getTime())) {
            ScheduleService.enqueueWork(context, new Intent());
        }
    }

    private static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
