/*
 * Formats timestamps for news cards and schedules. getFormattedDateForNewsGrid picks a unit by the
 * age of the time, builds a counted phrase with getPhrase and appends the ago text with setDate.
 * getHours formats a clock time, and getStringDay gives a weekday name from resources.
 */
package net.alsatro.english.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.alsatro.english.R;

/**
 * Dates as the news cards and the schedule show them (the English edition's copy of the TV app's
 * DateStringUtils).
 */
public class DateStringUtils {

    /**
     * Durations in milliseconds, used to turn the age of a timestamp into whole minutes, hours and
     * days.
     */
    private final static long MINUTE_MILLIS = 60 * 1000;
    private final static long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private final static long DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * timeStamp is in milliseconds. A past time gives a relative "ago" phrase; now, a future time,
     * or a time more than 365 days old gives dd/MM/yyyy.
     */
    public static String getFormattedDateForNewsGrid(final Context context, long timeStamp) {
        // Drops the sub-second part, so both the date and the age come from whole seconds.
        timeStamp = (timeStamp / 1000) * 1000;
        // The date fallback always uses the English locale, whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
        String time = sdf.format(new Date(timeStamp));
        final Resources res = context.getResources();
        long diff = System.currentTimeMillis() - timeStamp;

        if (diff > 0) {
            // Casting to int truncates, so 119 seconds counts as 1 minute and 47 hours as 1 day.
            int min = (int) (diff / MINUTE_MILLIS);
            int hours = (int) (diff / HOUR_MILLIS);
            int days = (int) (diff / DAY_MILLIS);

            if (days > 365) {
                return time;
            } else if (days > 30) {
                time = setDate(getPhrase(res, days / 30, R.string.month_1_txt, R.string.month_2_txt,
                        R.string.month_3_to_10_txt, R.string.month_infinity_txt), res);
            } else if (days == 7) {
                time = setDate(getPhrase(res, 1, R.string.week_1_txt, R.string.week_2_txt,
                        R.string.week_3_to_10_txt, R.string.week_infinity_txt), res);
            } else if (days >= 1) {
                time = setDate(getPhrase(res, days, R.string.day_1_txt, R.string.day_2_txt,
                        R.string.day_3_to_10_txt, R.string.day_infinity_txt), res);
            } else if (hours > 0) {
                time = setDate(getPhrase(res, hours, R.string.hour_1_txt, R.string.hour_2_txt,
                        R.string.hour_3_to_10_txt, R.string.hour_infinity_txt), res);
            } else if (min >= 1) {
                time = setDate(getPhrase(res, min, R.string.minute_1_txt, R.string.minute_2_txt,
                        R.string.minute_3_to_10_txt, R.string.minute_infinity_txt), res);
            } else {
                time = res.getString(R.string.just_now_text);
            }
        }
        return time;
    }

    /**
     * "1 hour", "2 hours", "5 hours", "12 hours": one, two, three to ten and more than ten each
     * have their own text.
     */
    private static String getPhrase(Resources res, int count, int one, int two, int threeToTen, int infinity) {
        // Counts of 0 or below also read as 1, so the phrase never shows zero.
        if (count <= 1) {
            return "1 " + res.getString(one);
        } else if (count == 2) {
            return "2 " + res.getString(two);
        } else if (count <= 10) {
            // Example: 5 with the hour texts gives "5 " followed by the three-to-ten hour text.
            return count + " " + res.getString(threeToTen);
        }
        return count + " " + res.getString(infinity);
    }

    private static String setDate(String time, final Resources res) {
        return time + " " + res.getString(R.string.time_ago_txt);
    }

    /**
     * epochSeconds is in seconds; gives e.g. "9:05 PM".
     */
    public static String getHours(long epochSeconds) {
        // Uses the device's default locale and time zone, so both the hour shown and the AM/PM
        // text depend on the device.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
        // Seconds are multiplied into the milliseconds Date expects.
        return formatter.format(new Date(epochSeconds * 1000));
    }

    /**
     * i counts from Sunday = 0 to Saturday = 6; anything else gives "".
     */
    public static String getStringDay(Resources res, int i) {
        // The pre-increment maps 0 to Calendar.SUNDAY (1) through 6 to Calendar.SATURDAY (7); for
        // example, 3 becomes 4, Wednesday.
        switch (++i) {
            case Calendar.MONDAY:
                return res.getString(R.string.monday);
            case Calendar.TUESDAY:
                return res.getString(R.string.tuesday);
            case Calendar.WEDNESDAY:
                return res.getString(R.string.wednesday);
            case Calendar.THURSDAY:
                return res.getString(R.string.thursday);
            case Calendar.FRIDAY:
                return res.getString(R.string.friday);
            case Calendar.SATURDAY:
                return res.getString(R.string.saturday);
            case Calendar.SUNDAY:
                return res.getString(R.string.sunday);
            default:
                return "";
        }
    }
}
