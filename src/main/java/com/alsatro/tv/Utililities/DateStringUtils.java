/*
 * Turns times into localized display strings and does clock arithmetic for programme schedules.
 * Relative phrases are built in layers: a range picker chooses the unit, a per-unit helper picks a
 * singular, dual, 3-to-10 or larger-count string resource, and setDate or getNowMinutes places the
 * time_ago_txt word before the text in Arabic and after it otherwise. The application language is
 * read from MainApplication on every call, so output follows the current language.
 * getFormattedDateForNewsGrid and getFormattedTimeDuration take milliseconds, the other epoch
 * inputs are seconds, and colon-separated "H:m:s:ms" strings are parsed part by part.
 */
package com.alsatro.tv.Utililities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

public class DateStringUtils {

    /**
     * Log tag used when restTime fails.
     */
    private static String TAG = DateStringUtils.class.getSimpleName();
    /**
     * Treats millis as a length of time, not a moment, and returns an empty string for 24 hours or
     * more. Bands are half-open: under 120 s is one minute, under 180 s two, then whole minutes up
     * to 49, one hour under 90 minutes, two hours under 3 hours, then whole hours up to 23.
     */
    public static String getFormattedTimeDuration(final Context context,final String millis) {

        //Create Date Instance
        Date date1 = new Date(System.currentTimeMillis()); //Current Date
        Date date2 = new Date(Long.parseLong(millis));

        int compare = date2.compareTo(date1);

        // The given value itself is formatted as a duration in milliseconds
        long diff = Long.parseLong(millis);

        // Thresholds are in milliseconds: SECOND_MILLIS*120 is 120000. In English getFirst
        // supplies the leading " 1 ", in other languages the singular resource stands alone.
        if(diff < (SECOND_MILLIS*120)){
            return getFirst() + context.getString(R.string.minute_1_txt);
        } else if (diff < (SECOND_MILLIS*180)){ // Minute 2
            return getSecond() + context.getString(R.string.minute_2_txt);

        } else if (diff < (SECOND_MILLIS*660)){ //Minute 3 till 10
            // Integer division truncates: 300000 ms gives 300000/60000 = 5, a space and
            // minute_3_to_10_txt; 659999 ms gives 10.
            return diff/MINUTE_MILLIS + getBlankScape() + context.getString(R.string.minute_3_to_10_txt);


        } else if (diff < (SECOND_MILLIS*3000)) {  // Minute 11 till 49
            return diff/MINUTE_MILLIS + getBlankScape() + context.getString(R.string.minute_infinity_txt);

        } else if (diff < (SECOND_MILLIS*5400)) { //Now hour 1

            return getFirst() + context.getString(R.string.hour_1_txt);

        } else if (diff < (SECOND_MILLIS*10800)) { //Now Hour 2
            return getSecond() + context.getString(R.string.hour_2_txt);

        } else if (diff < (SECOND_MILLIS*36000)) {  // Hours
            // Same truncation for hours: 9.5 hours (34200000 ms) gives 9.
            return diff/HOUR_MILLIS + getBlankScape() + context.getString(R.string.hour_3_to_10_txt);

        } else if (diff < (SECOND_MILLIS*86400)) { //Now 10 hours till 24
            return diff/HOUR_MILLIS + getBlankScape() + context.getString(R.string.hour_infinity_txt);

        }

        return "";
    }

    /**
     * Unit sizes in milliseconds.
     */
    private final static int SECOND_MILLIS = 1000;
    private final static int MINUTE_MILLIS = 60 * 1000;
    private final static int HOUR_MILLIS = 60 * 60 * 1000;
    private final static int DAY_MILLIS = 24 * 60 * 60 * 1000;
    private final static long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    /**
     * 28 days is 2419200000 ms, past the int maximum, so month and year are computed from long
     * literals; a week (604800000) still fits in int.
     */
    private final static long MONTH_MILLIS = 28L * 24 * 60 * 60 * 1000;
    private final static long YEAR_MILLIS = 336L * 24 * 60 * 60 * 1000;

    /**
     * Takes a millisecond timestamp and returns a relative phrase for past times up to 365 days
     * old, or the plain dd/MM/yyyy date for older, current or future times.
     */
    public static String getFormattedDateForNewsGrid(final Context context, long timeStamp) {

        // Drops the sub-second part, e.g. 12345 becomes 12000, so milliseconds never affect diff.
        timeStamp = (timeStamp/1000) * 1000;
        SimpleDateFormat sdf;

        final Date date = new Date();
        long currentMills = date.getTime();

        String time;

        // The pattern is the same in both branches; only the locale passed to SimpleDateFormat
        // changes. time starts as this formatted date and is replaced below when diff is positive.
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
            sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("en"));
            time = sdf.format(new Date(timeStamp));
        } else {
            sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("ar"));
            time = sdf.format(new Date(timeStamp));
        }

        final Resources res = context.getResources();

        // A positive diff means the timestamp is in the past; zero or negative goes to the else
        // branch.
        long diff = currentMills - timeStamp;

        if (diff > 0) {
            long second = diff / SECOND_MILLIS;
            int min = (int) (diff / MINUTE_MILLIS);
            int hours = (int) (diff / HOUR_MILLIS);
            // Each unit is truncated independently: 90 minutes gives min 90, hours 1 and days 0,
            // so the hours branch yields the one-hour phrase.
            int days = (int) (diff / DAY_MILLIS);


            // Branch order matters: exactly 7 days goes to getWeeks with 1, 1–6 and 8–30 days go
            // to getDays, and 31–365 days go to getMonths, which counts 30-day blocks, so 45 days
            // reads as one month.
            if (days > 365) {
                return sdf.format(new Date(timeStamp));
            } else if (days > 7 && days <= 30) {
                time = getDays(res, days);
            } else if (days > 30) {
                time = getMonths(res, days);
            } else if (days == 7 ) {
                time = getWeeks(res, days / 7);
            } else if (days >= 1 && days < 7) {
                time = getDays(res, days);
            } else if (days == 0 && hours > 0) {

                time = getNowHours(res, hours);

            } else if (days == 0 && hours == 0 && min >= 1) {

              time = getNowMinutes(res, min);

            } else if (days == 0 && hours == 0 && min <= 0) {

                // Anything under one minute, such as 59 seconds, shows just_now_text.
                time = context.getString(R.string.just_now_text);
            }

            return time;
        } else {
            // Reached for timestamps at or after the current time; they show the absolute date.
            Date storedDate = new Date(timeStamp);

            time = sdf.format(storedDate);

            return time;
        }

    }

    /**
     * For 95 days month is 3, which falls in 3..10, so setDateString joins "3" and
     * month_3_to_10_txt before setDate adds the ago word. The caller passes only 31–365 days,
     * giving 1–12, so one of the four branches always replaces the initial plain number.
     */
    private static String getMonths(final Resources res, final long days) {
       long month = days/30;

        String time = String.valueOf(month);

        int temp = Long.valueOf(month).intValue();

        if (temp == 1) {
            time = getFirst() + res.getString(R.string.month_1_txt);
        } else if (temp == 2) {
            time = getSecond() + res.getString(R.string.month_2_txt);
        } else if (temp >= 3 && temp <= 10 ){
            time = setDateString(String.valueOf(temp), res.getString(R.string.month_3_to_10_txt));
        } else if (temp > 10) {
            time = setDateString(String.valueOf(temp), res.getString(R.string.month_infinity_txt));
        }

        return setDate(time, res);
    }

    /**
     * Example: 12 days gives "12 " plus day_infinity_txt, then setDate adds time_ago_txt. Days
     * below 1 leave time empty, so only the ago word and a space come back.
     */
    private static String getDays(final Resources res, final int days) {
        String time = "";

        if (days == 1) {
            time = getFirst() + res.getString(R.string.day_1_txt);
        } else if (days == 2) {
            time = getSecond() + res.getString(R.string.day_2_txt);
        } else if (days >= 3 && days <= 10 ){
            time = setDateString(String.valueOf(days), res.getString(R.string.day_3_to_10_txt));
        } else if (days > 10) {
            time = setDateString(String.valueOf(days), res.getString(R.string.day_infinity_txt));
        }

        return setDate(time, res);

    }



    /**
     * Unlike getDays, returns the bare phrase without the ago word: getNowHours adds it through
     * setDate and getNextHours prefixes time_in_txt instead. Hours of 0 or less give an empty
     * string.
     */
    private static String getHours(final Resources res, final int hours) {
        String time = "";
        if (hours == 1) {
            time = getFirst() + res.getString(R.string.hour_1_txt);
        } else if (hours == 2) {

            time = getSecond() + res.getString(R.string.hour_2_txt);
        } else if (hours >= 3 && hours <= 10 ){

             time = setDateString(String.valueOf(hours), res.getString(R.string.hour_3_to_10_txt));
        } else if (hours > 10) {

            time = setDateString(String.valueOf(hours), res.getString(R.string.hour_infinity_txt));
        }

        return time;
    }

    /**
     * The only caller in this class passes 7/7 = 1. A count of 0 or less falls to the else branch,
     * which sets "1".
     */
    private static String getWeeks(final Resources res, final int weeks) {
        String time = "";
        if (weeks == 1) {
            time = getFirst() + getBlankScape() + res.getString(R.string.week_1_txt);
        } else if (weeks == 2) {
            time = getSecond() + getBlankScape() + res.getString(R.string.week_2_txt);
        } else if (weeks >= 3 && weeks <= 10 ){
            time = setDateString(String.valueOf(weeks), res.getString(R.string.week_3_to_10_txt));
        } else if (weeks > 10) {
            time = setDateString(String.valueOf(weeks), res.getString(R.string.week_infinity_txt));
        } else {
            time = "1";
        }

        return setDate(time, res);
    }

    /**
     * Every int is covered: 1 or less, including 0, takes the singular branch, so the result is
     * never empty.
     */
    private static String getMinutes(final Resources res, final int min) {
        String time = "";
        if (min <= 1) {
            time = getFirst() + getBlankScape() + res.getString(R.string.minute_1_txt);
        } else if (min == 2) {

            time = getSecond() + getBlankScape() + res.getString(R.string.minute_2_txt);
        } else if (min >= 3 && min <= 10 ){

            time = setDateString(String.valueOf(min), res.getString(R.string.minute_3_to_10_txt));
        } else if (min > 10) {

            time = setDateString(String.valueOf(min), res.getString(R.string.minute_infinity_txt));
        }

        return time;
    }

    /**
     * time_in_txt always comes first, joined by one space, in every language: 4 hours gives
     * time_in_txt + " 4 " + hour_3_to_10_txt.
     */
    public static String getNextHours(final Resources res, final int hours) {

        String beforeOrFrom = res.getString(R.string.time_in_txt);

        String time = getHours(res, hours);


        return beforeOrFrom + " "  + time;
    }

    private static String getNowHours(final Resources res, final int hours) {

       String time = getHours(res, hours);

        return setDate(time, res);
    }

    /**
     * Both branches read the same time_ago_txt; only its position differs, before the phrase in
     * Arabic and after it otherwise.
     */
    private static String setDate(String time, final Resources res) {
        String beforeOrFrom;
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
            beforeOrFrom = res.getString(R.string.time_ago_txt);
            time = beforeOrFrom + getBlankScape() + time;
        } else {
            beforeOrFrom = res.getString(R.string.time_ago_txt);
            time = time + getBlankScape() + beforeOrFrom;
        }

        return time;
    }

    /**
     * In English the count comes from this prefix, " 1 " plus a space; in other languages it is
     * empty.
     */
    private static String getFirst() {

        String first = "";

        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
            first = " 1 " + getBlankScape();
        } else {
            first = "";
        }

        return first;
    }

    /**
     * Same as getFirst, for the dual forms.
     */
    private static String getSecond() {

        String second = "";

        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
            second = " 2 " + getBlankScape();
        } else {
            second = "";
        }

        return second;
    }

    /**
     * The default and the Arabic branch both build count, space, word, so the order is the same in
     * every language; only setDate and getNowMinutes vary by language.
     */
    private static String setDateString(final String temp, final String res) {
        String time = temp + getBlankScape() + res;

        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
            time = temp + getBlankScape() + res;
        }

        return time;
    }

    /**
     * A min of 0 still yields the singular phrase, since getMinutes treats anything up to 1 as
     * one.
     */
    public static String getNextMinutes(final Resources res, final int min) {

        String beforeOrFrom = res.getString(R.string.time_in_txt);

        String time = getMinutes(res, min);

        return beforeOrFrom + " "  + time;
    }

    /**
     * Builds the ago phrase itself instead of calling setDate, with the same rule: time_ago_txt
     * after the text by default and before it in Arabic.
     */
    private static String getNowMinutes(final Resources res, final int min) {

        String beforeOrFrom;
        String time = getMinutes(res, min);

         beforeOrFrom = time + " " + res.getString(R.string.time_ago_txt);
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ARABIC)) {
            beforeOrFrom = res.getString(R.string.time_ago_txt) + " " + time  ;
        }


        return beforeOrFrom;
    }

    /**
     * Both branches return a single U+0020 space, so the result does not depend on language.
     */
    private static String getBlankScape() {

        String blank="";
        if (MainApplication.getApplicationLanguage().equals(MainApplication.PRODUCT_LANGUAGE.ENGLISH)) {
            blank = "\u0020";
        } else {
            blank = "\u0020";
        }


        return blank;
    }

    /**
     * Takes epoch seconds as a string and compares year, month and day in GMT rather than the
     * device zone, so near midnight the answer can differ from the local date. Non-numeric input
     * throws NumberFormatException.
     */
    public static boolean isToday(final String timeStamp){
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int year = today.get(Calendar.YEAR);
        int month = today.get(Calendar.MONTH);
        int day = today.get(Calendar.DAY_OF_MONTH);

        long timestamp = Long.parseLong(timeStamp);

        Calendar timestampCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        timestampCalendar.setTimeInMillis(timestamp * 1000);

        if ( year == timestampCalendar.get(Calendar.YEAR) &&
             month == timestampCalendar.get(Calendar.MONTH) &&
             day == timestampCalendar.get(Calendar.DAY_OF_MONTH)) {

            return true;

        } else {

            return false;
        }
    }

    /**
     * Missing trailing parts count as 0. The millisecond part adds a fraction that the final cast
     * truncates: "01:02:03:999" gives 3723 + 0.999, returned as 3723.
     */
    public static long convertFulTimeInSeconds(String fullTime){
        String[] timeParts = fullTime.split(":");

        int hour = timeParts.length >= 1 ? Integer.parseInt(timeParts[0]) : 0;
        int min = timeParts.length >= 2 ? Integer.parseInt(timeParts[1]) : 0;
        int sec = timeParts.length >= 3 ? Integer.parseInt(timeParts[2]) : 0;
        int miliSec = timeParts.length >= 4 ? Integer.parseInt(timeParts[3]) : 0;

        return (long) (((long) (hour * 3600) + (min * 60) + sec) + (miliSec / 1000.0));
    }

    /**
     * Add Time to selected programme start/end epoch
     * @param epoch current programme start
     * @param timeToAdd to add in the form of 00:00:1:2
     * @return new epoch + timeToAdd
     */
    public static Long setTime(final String epoch, final String timeToAdd){

        // The epoch and the result are both in seconds.
        long lastEpch = Long.parseLong(epoch);

        Calendar myCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        myCal.setTimeInMillis(lastEpch * 1000);

        String[] timeParts = timeToAdd.split(":");

        int hour = timeParts.length >= 1 ? Integer.parseInt(timeParts[0]) : 0;
        int min = timeParts.length >= 2 ? Integer.parseInt(timeParts[1]) : 0;
        int sec = timeParts.length >= 3 ? Integer.parseInt(timeParts[2]) : 0;
        int miliSec = timeParts.length >= 4 ? Integer.parseInt(timeParts[3]) : 0;

        // Calendar is lenient by default, so an out-of-range field carries over: 23 h plus 2 h
        // sets HOUR_OF_DAY to 25, which rolls into the next day.
        hour += myCal.get(Calendar.HOUR_OF_DAY);
        myCal.set(Calendar.HOUR_OF_DAY, hour);

        min += myCal.get(Calendar.MINUTE);
        myCal.set(Calendar.MINUTE, min);

        sec += myCal.get(Calendar.SECOND);
        myCal.set(Calendar.SECOND, sec);

        miliSec += myCal.get(Calendar.MILLISECOND);
        myCal.set(Calendar.MILLISECOND, miliSec);

        // Dividing by 1000 drops any sub-second part added above.
        return myCal.getTimeInMillis() / 1000;

    }

    /**
     * The GMT zone does not change the instant, since getTime returns a Date for the same
     * milliseconds.
     */
    public static Date convertEpochToDate(final String epoch){
        long lastEpch = Long.parseLong(epoch);

        Calendar myCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        myCal.setTimeInMillis(lastEpch * 1000);

        return myCal.getTime();
    }

    /**
     * Returns server time minus programme time as unpadded "H:m:s:ms". Both strings are written
     * onto today's GMT calendar, so only time of day counts; server "10:30:00" minus programme
     * "09:15:20" is 4480000 ms, read back as "1:14:40:0". A programme later than the server lands
     * before the epoch, so -60000 ms reads as "23:59:0:0".
     */
    public static String restTime(String currentProgrammTime, String currentServerTime) {
        Calendar serverTime, programmeTime, difference;
        serverTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        programmeTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        try{
            String[] programmeParts = currentProgrammTime.split(":");
            String[] serverParts = currentServerTime.split(":");

            int serverHour = serverParts.length >= 1 ? Integer.parseInt(serverParts[0]): 0;
            int serverMinute = serverParts.length >= 2 ? Integer.parseInt(serverParts[1]): 0;
            int serverSecond = serverParts.length >= 3 ? Integer.parseInt(serverParts[2]): 0;
            int serverMilli = serverParts.length >= 4 ? Integer.parseInt(serverParts[3]): 0;

            serverTime.set(Calendar.HOUR_OF_DAY, serverHour);
            serverTime.set(Calendar.MINUTE, serverMinute);
            serverTime.set(Calendar.SECOND, serverSecond);
            serverTime.set(Calendar.MILLISECOND, serverMilli);

            int programmeHour = programmeParts.length >= 1 ? Integer.parseInt(programmeParts[0]): 0;
            int programmeMinute = programmeParts.length >= 2 ? Integer.parseInt(programmeParts[1]): 0;
            int programmeSecond = programmeParts.length >= 3 ? Integer.parseInt(programmeParts[2]): 0;
            int programmeMilli = programmeParts.length >= 4 ? Integer.parseInt(programmeParts[3]): 0;

            programmeTime.set(Calendar.HOUR_OF_DAY, programmeHour);
            programmeTime.set(Calendar.MINUTE, programmeMinute);
            programmeTime.set(Calendar.SECOND, programmeSecond);
            programmeTime.set(Calendar.MILLISECOND, programmeMilli);


            long diff = serverTime.getTimeInMillis() - programmeTime.getTimeInMillis();

            difference = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            difference.setTimeInMillis(diff);


        }catch(Exception e) {
            // Any parse failure is logged and rethrown as IllegalArgumentException with the cause
            // kept, so callers see one exception type.
            Timber.tag(TAG).e(e);
            Log.i(TAG, "Failed resting the two times");
            throw new IllegalArgumentException("Invalid time string", e);
        }

        return difference.get(Calendar.HOUR_OF_DAY)
                + ":" + difference.get(Calendar.MINUTE)
                + ":" + difference.get(Calendar.SECOND)
                + ":" + difference.get(Calendar.MILLISECOND);
    }
    /**
     * Formats epoch seconds with the pattern "h:mm a" as 12-hour clock text, in the device's
     * default zone and locale, since the formatter sets neither.
     */
    public static String getHours(long epochSeconds)
    {
        Date date;
        Timestamp ts = new Timestamp(epochSeconds*1000);
        date = new Date(ts.getTime());
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
        return formatter.format(date);
    }

    /**
     * Returns seconds for "H:m:s": "01:02:03" gives 3723. Null gives 0,
     * and a fourth part is ignored.
     */
    public static Long secondsFromTimeDate(String time) {
        Long seconds = 0L;
        if(time != null) {
            String[] timeParts = time.split(":");
            // An empty string splits into one empty part, and Long.parseLong then throws
            // NumberFormatException.
            if(timeParts.length > 0 ) seconds = Long.parseLong(timeParts[0])*60*60;
            if(timeParts.length > 1 ) seconds += Long.parseLong(timeParts[1])*60;
            if(timeParts.length > 2 ) seconds += Long.parseLong(timeParts[2]);
        }
        return seconds;
    }
    /**
     * Takes a zero-based index and adds one to match Calendar's constants, SUNDAY=1 to SATURDAY=7:
     * 0 gives sunday, 6 gives saturday, and any other value an empty string.
     */
    public static String getStringDay(Resources res, int i) {

        switch(++i) {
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
