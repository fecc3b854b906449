/*
 * Date and time formatting helpers. getRelativeTime and getFuzzyDate parse strings in DATE_PATTERN
 * and describe how long ago they were. getRelativeTime uses the platform's relative span within
 * the last day and hands older dates to getFuzzyDate. The other methods format a video duration,
 * turn a seconds timestamp into a long date, subtract two Dates in seconds, and truncate a Date to
 * midnight. getFuzzyDate reads its strings from resources through ContextCreator, so that context
 * must be available.
 */
package net.telvavan.android.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.telvavan.android.core.ContextCreator;
import net.telvavan.android.core.R;

public class DateTimeUtils {

    private static final String TAG = "DateTimeUtils";

    //Date pattern used for comparisons in this application
    private static final String DATE_PATTERN = "yyyy-MM-ddzzzHH:mm:ss";
    private static final String DATE_PATTERN_TV_COMMENT = "MMMM dd, yyyy";
    /**
     * A gap of more than one day but no more than two days is labelled yesterday.
     */
    private static final long YESTERDAY_IN_MILLIS = (2 * DateUtils.DAY_IN_MILLIS);
    /**
     * Months count as 30 days, so getFuzzyDate's month count is the gap divided by 30 days.
     */
    private static final long MONTH_IN_MILLIS = (30 * DateUtils.DAY_IN_MILLIS);

    @SuppressWarnings("unused")
    public static String getRelativeTime(String inputDateString) {
        // Starts as the input, so a string that fails to parse comes back unchanged.
        String relativeTime = inputDateString;
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN,
                    Locale.getDefault());

            long relativity = new Date().getTime();
            long then = sdf.parse(inputDateString).getTime();

            // Within one day of now the abbreviated platform phrasing is used; anything older goes
            // through getFuzzyDate.
            if ((new Date().getTime() - then) <= DateUtils.DAY_IN_MILLIS) // One day in millis
                relativeTime = DateUtils.getRelativeTimeSpanString(then, relativity, 0L, DateUtils.FORMAT_ABBREV_ALL).toString();
            else
                relativeTime = getFuzzyDate(inputDateString);

        } catch (ParseException e) {
            Log.e(TAG, "getRelativeTime() exception: " + e.getMessage());
        }
        return relativeTime;
    }

    /**
     * Minutes are never zero-padded but seconds are: 65000 ms gives "1:05", and 3725000 ms gives
     * "1:2:05" because the minutes after the hour get no padding.
     */
    public static String getVideoTimeAsString(long durationMillis) {
        String display = null;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        long hours = timeUnit.toHours(durationMillis);
        long minutes = timeUnit.toMinutes(durationMillis) - TimeUnit.HOURS.toMinutes(hours);
        long seconds = timeUnit.toSeconds(durationMillis) - TimeUnit.MINUTES.toSeconds(minutes) - TimeUnit.HOURS.toSeconds(hours);

        String formatString = "%d:";
        if (seconds < 10) {
            formatString += "0%d";
        } else {
            formatString += "%d";
        }

        if (hours >= 1) {
            String hourFormat = String.format("%d:", hours) + formatString;
            display = String.format(hourFormat, minutes, seconds);
        } else {
            display = String.format(formatString, minutes, seconds);
        }
        return display;
    }

    public static String getFuzzyDate(String inputDateString) {
        String niceDateStr = "";

        ContextCreator.getInstance();
        Context context = ContextCreator.getContext();
        // Defaults to now, so an unparsable string gives a gap near 0 and is shown as today.
        Date inputDate = new Date();


        try {
            final SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN,
                    Locale.getDefault());
            inputDate = sdf.parse(inputDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        final Date nowDate = new Date();
        long duration = nowDate.getTime() - inputDate.getTime();
        Resources res = context.getResources();
        // For example, 10 days falls in the week range, giving 10/7 = 1 week. 45 days gives 45/30
        // = 1 month, and 400 days gives 400/364 = 1 year.
        if (duration <= DateUtils.DAY_IN_MILLIS) { // If difference in time < 1 day
            niceDateStr = res.getString(R.string.fuzzy_today);
        } else if ((duration > DateUtils.DAY_IN_MILLIS) && (duration <= YESTERDAY_IN_MILLIS)) { // If difference in time > 1 and <= 2 days
            niceDateStr = res.getString(R.string.fuzzy_yesterday);
        } else if (duration > YESTERDAY_IN_MILLIS && (duration <= (DateUtils.WEEK_IN_MILLIS))) { // if difference in time  > 2 day and <= 1 week
            int days = (int) (duration / DateUtils.DAY_IN_MILLIS);
            niceDateStr = Integer.toString(days) + " " + res.getString(R.string.fuzzy_day_plural);
        } else if (duration > DateUtils.WEEK_IN_MILLIS && duration <= MONTH_IN_MILLIS) {
            int weeks = (int) ((duration / DateUtils.DAY_IN_MILLIS) / 7);
            niceDateStr = res.getQuantityString(R.plurals.fuzzy_plural_week, weeks, weeks);
        } else if (duration >= MONTH_IN_MILLIS && duration < (52 * DateUtils.WEEK_IN_MILLIS)) {
            int months = (int) (duration / MONTH_IN_MILLIS);
            niceDateStr = res.getQuantityString(R.plurals.fuzzy_plural_month, months, months);
        } else if (duration >= (52 * DateUtils.WEEK_IN_MILLIS)) {
            int years = (int) (duration / (52 * DateUtils.WEEK_IN_MILLIS));
            niceDateStr = res.getQuantityString(R.plurals.fuzzy_plural_year, years, years);
        } else {
            niceDateStr = "error in time handling";
        }

        return niceDateStr;
    }

    /**
     * Returns the time difference between two Date objects, in seconds.
     * (Based on the time difference in milliseconds and then converted to seconds)
     *
     * @param firstDate  the first Date
     * @param secondDate the second Date
     * @return the time difference in seconds
     */
    public static long getTimeDifferenceSeconds(Date firstDate, Date secondDate) {
        // The result is negative when secondDate is earlier, and partial seconds are truncated
        // toward zero, so 1999 ms gives 1.
        long diff = secondDate.getTime() - firstDate.getTime();
        return TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);
    }


    /**
     * This function converts timestamp to human date
     *
     * @param date : timestamp in seconds, as a string
     * @return String
     */
    @SuppressLint("SimpleDateFormat")
    public static String ConvertMilliSecondsToFormattedDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN_TV_COMMENT, Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // The input is whole seconds, so it is scaled to milliseconds; a non-numeric string throws
        // NumberFormatException.
        cal.setTimeInMillis(Long.parseLong(date) * 1000L);

        return sdf.format(cal.getTime());
    }

    /**
     * Uses the default time zone, so the result is local midnight of that day.
     */
    public static Date removeTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }
}
