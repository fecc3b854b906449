/*
 * Static helpers shared across the app. They convert dp to pixels, read the display size and turn
 * milliseconds into minutes, hours or a timer string. They build localized relative-time labels
 * from "dd/MM/yyyy HH:mm:ss" strings or raw epoch values, and show toasts. They also read and
 * write strings in a named private preferences file, which is separate from the default
 * preferences. The relative-time methods parse through convertDateTimeIntoMillis and bucket the
 * age using the millisecond constants.
 */
package com.alsatro.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param context Context to get resources and device specific display metrics
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int convertDpToPixel(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The product is rounded before the cast. For example, 16 dp at density 1.5 gives 24 px,
        // and 3 dp at 0.75 gives 2.25, which becomes 2 px.
        float px = Math.round(dp * (metrics.density));
        return (int) px;
    }

    private Utils() {

    }

    /**
     * Fills a Point with the default display's width and height in pixels.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        return size;
    }

    /**
     * Non-positive input returns 0; both divisions truncate, so 125,999 ms becomes 125 s and then
     * 2 minutes.
     */
    public static long getMinutesFromMillis(long millis) {
        long totalSeconds = 0;
        if (millis > 0) {
            totalSeconds = millis / SECOND_MILLIS;
        }
        return totalSeconds / 60;
    }

    /**
     * Truncates the same way: 7,199,999 ms becomes 7,199 s and then 1 hour.
     */
    public static long getHoursFromMillis(long millis) {
        long totalSeconds = 0;
        if (millis > 0) {
            totalSeconds = millis / SECOND_MILLIS;
        }
        return (totalSeconds / 60) / 60;
    }

    /**
     * Static finals, so the methods above can use them. DAY_MILLIS is 86,400,000, which fits in an
     * int.
     */
    private static final int SECOND_MILLIS = 1000;
    private static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    private static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    private static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    /**
     * 604,800,000 still fits in int arithmetic. The month and year values need the 4L and 12L long
     * factors because 2,419,200,000 exceeds the int range. A month counts as 28 days and a year as
     * 336 days (29,030,400,000 ms).
     */
    private static final long WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000;
    private static final long MONTH_MILLIS = 4L * 7 * 24 * 60 * 60 * 1000;
    private static final long YEAR_MILLIS = 12L * 4 * 7 * 24 * 60 * 60 * 1000;

    /** Method to generate Time Ago String from Time (in millis) String */
    public static String getTimeAgoFromTimeString(Context context, String dateTimeStringInMills, boolean isInMillis) {
        String timeAgo = "";
        // The date-string parse always runs and returns -1, after printing a stack trace, when the
        // text does not match. When isInMillis is true, its result is replaced by Long.parseLong,
        // which throws NumberFormatException on non-numeric text.
        long timeInMillis = convertDateTimeIntoMillis(dateTimeStringInMills);
        if(isInMillis){
            timeInMillis = Long.parseLong(dateTimeStringInMills);
        }


        // Values below 10^12 are taken as seconds and converted to milliseconds.
        if (timeInMillis < 1000000000000L && !isInMillis) {
            timeInMillis = timeInMillis * SECOND_MILLIS;
        }

        // Check if time is before, equal to or after the current time
        final long now = System.currentTimeMillis();


        if (timeInMillis < now) {
            timeAgo = "negative";
        } else if (timeInMillis == now) {
            timeAgo = "now";
        } else {
            timeAgo = "positive";
        }

        // A positive difference means the time is in the past. A future time gives a negative
        // difference, which lands in the "just now" bucket. A failed parse gives -1000, which
        // lands in the years bucket.
        final long diff = now - timeInMillis;
        // The buckets are checked in ascending order and the first match wins. For example, 45
        // minutes (2,700,000 ms) gives "45" plus minute_infinity_txt, and 5 hours gives "5" plus
        // hour_3_to_10_txt. 30 days (2,592,000,000 ms) is past 4 weeks but under 2 months, so 30
        // days / 28 days gives "1" plus month_1_txt.
        if (diff < MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minute_1_txt);
        } else if (diff < 3 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minute_2_txt);
        } else if (diff < 11 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minute_3_to_10_txt);
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = (diff / MINUTE_MILLIS) + context.getString(R.string.minute_infinity_txt);
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.hour_1_txt);
        } else if (diff < 3 * 60 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.hour_2_txt);
        } else if (diff < 10 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / HOUR_MILLIS) + context.getString(R.string.hour_3_to_10_txt);
        } else if (diff < 24 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / HOUR_MILLIS) + context.getString(R.string.hour_infinity_txt);
        } else if (diff < 48 * 60 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.yesterday);
        } else if (diff < 72 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / DAY_MILLIS) + context.getString(R.string.day_2_txt);
        } else if (diff < 10 * 24 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / DAY_MILLIS) + context.getString(R.string.day_3_to_10_txt);
        } else if (diff < 2 * WEEK_MILLIS) {
            timeAgo = (diff / WEEK_MILLIS) + context.getString(R.string.week_1_txt);
        } else if (diff < 3 * WEEK_MILLIS) {
            timeAgo = (diff / WEEK_MILLIS) + context.getString(R.string.week_2_txt);
        } else if (diff < 4 * WEEK_MILLIS) {
            timeAgo = (diff / WEEK_MILLIS) + context.getString(R.string.week_3_to_10_txt);
        } else if (diff < 2 * MONTH_MILLIS) {
            timeAgo = (diff / MONTH_MILLIS) + context.getString(R.string.month_1_txt);
        } else if (diff < 3 * MONTH_MILLIS) {
            timeAgo = (diff / MONTH_MILLIS) + context.getString(R.string.month_2_txt);
        } else if (diff < 12 * MONTH_MILLIS) {
            timeAgo = (diff / MONTH_MILLIS) + context.getString(R.string.month_3_to_10_txt);
        } else if (diff < 2 * YEAR_MILLIS) {
            timeAgo = (diff / YEAR_MILLIS) + context.getString(R.string.year_ago);
        } else {
            timeAgo = (diff / YEAR_MILLIS) + context.getString(R.string.years_ago);
        }

        return timeAgo;
    }

    /** Method to generate Time Ago String in Text View from provided Time (in millis) String */
    public static void setTimeAgoInTextView(String title, String dateTimeStringInMills, Context context, TextView textView) {
        String timeAgo = "";
        long timeInMillis = convertDateTimeIntoMillis(dateTimeStringInMills);

        // Values below 10^12 are taken as seconds and converted to milliseconds.
        if (timeInMillis < 1000000000000L) {
            // A failed parse (-1) becomes -1000 here, so it shows in the years bucket.
            timeInMillis = timeInMillis * SECOND_MILLIS;
        }

        // Check if time is before, equal to or after the current time
        final long now = System.currentTimeMillis();


        if (timeInMillis < now) {
            timeAgo = "negative";
        } else if (timeInMillis == now) {
            timeAgo = "now";
        } else {
            timeAgo = "positive";
        }

        final long diff = now - timeInMillis;
        if (diff < MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minute_1_txt);
        } else if (diff < 3 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minute_2_txt);
        } else if (diff < 11 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.minute_3_to_10_txt);
        } else if (diff < 50 * MINUTE_MILLIS) {
            timeAgo = (diff / MINUTE_MILLIS) + context.getString(R.string.minute_infinity_txt);
        } else if (diff < 90 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.hour_1_txt);
        } else if (diff < 3 * 60 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.hour_2_txt);
        } else if (diff < 10 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / HOUR_MILLIS) + context.getString(R.string.hour_3_to_10_txt);
        } else if (diff < 24 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / HOUR_MILLIS) + context.getString(R.string.hour_infinity_txt);
        } else if (diff < 48 * 60 * MINUTE_MILLIS) {
            timeAgo = context.getString(R.string.yesterday);
        } else if (diff < 72 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / DAY_MILLIS) + context.getString(R.string.day_2_txt);
        } else if (diff < 10 * 24 * 60 * MINUTE_MILLIS) {
            timeAgo = (diff / DAY_MILLIS) + context.getString(R.string.day_3_to_10_txt);
        } else if (diff < 2 * WEEK_MILLIS) {
            timeAgo = (diff / WEEK_MILLIS) + context.getString(R.string.week_1_txt);
        } else if (diff < 3 * WEEK_MILLIS) {
            timeAgo = (diff / WEEK_MILLIS) + context.getString(R.string.week_2_txt);
        } else if (diff < 4 * WEEK_MILLIS) {
            timeAgo = (diff / WEEK_MILLIS) + context.getString(R.string.week_3_to_10_txt);
        } else if (diff < 2 * MONTH_MILLIS) {
            timeAgo = (diff / MONTH_MILLIS) + context.getString(R.string.month_1_txt);
        } else if (diff < 3 * MONTH_MILLIS) {
            timeAgo = (diff / MONTH_MILLIS) + context.getString(R.string.month_2_txt);
        } else if (diff < 12 * MONTH_MILLIS) {
            timeAgo = (diff / MONTH_MILLIS) + context.getString(R.string.month_3_to_10_txt);
        } else if (diff < 2 * YEAR_MILLIS) {
            timeAgo = (diff / YEAR_MILLIS) + context.getString(R.string.year_ago);
        } else {
            timeAgo = (diff / YEAR_MILLIS) + context.getString(R.string.years_ago);
        }

        // The title and label are inserted as they are, so any markup they contain is interpreted
        // by Html.fromHtml.
        String formattedHTMLString = "<font color=#FA9000>"+title+"</font>" +
                " <font color=#999999>"+timeAgo+"</font>";

        textView.setText(Html.fromHtml(formattedHTMLString));

    }

    /**
     * Parses in the device's default time zone with a new formatter on each call, and returns -1
     * when parsing fails.
     */
    public static long convertDateTimeIntoMillis(String dateTimeString){
        String dateStart = dateTimeString;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date date = null;
        long millis = -1;
        try {
            date = format.parse(dateStart);
            millis = date.getTime();

            System.out.println("Date in milli :: " + millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;

    }

    public static void showToast(Context context, String text){
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(Context context, int text){
        String textTemp = context.getString(text);
        Toast.makeText(context, textTemp, Toast.LENGTH_LONG).show();
    }

    /**
     * Hours appear only when non-zero; minutes and seconds are zero-padded to two digits. For
     * example, 3,725,000 ms gives "1:02:05" and 65,000 ms gives "01:05".
     */
    public static String formatMillis(int millis) {
        int hours = millis / HOUR_MILLIS;
        int minutes = (millis % HOUR_MILLIS) / MINUTE_MILLIS;
        int seconds = ((millis % HOUR_MILLIS) % MINUTE_MILLIS) / SECOND_MILLIS;
        String timerString = "";
        if (hours > 0) {
            timerString = hours + ":";
        }
        if (minutes >= 0) {
            if (minutes > 9)
                timerString += minutes + ":";
            else
                timerString += "0" + minutes + ":";
        }
        if (seconds > 9)
            timerString += seconds;
        else
            timerString += "0" + seconds;
        return timerString;
    }

    /**
     * Updates string data in Shared Prefs for given key
     */
    public static boolean updateSharedPrefs(Context context, String data, String key){
        boolean success = false;

        if(context != null && data != null && key != null){
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ALJAZEERA_PREFS",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key,data);
                editor.apply();
                success = true;
            }catch (Exception e){
                e.printStackTrace();
                success = false;
            }
        }
        return success;
    }

    /**
     * Returns String data from SharedPrefs for
     * provided key
     */
    public static String getSharedPrefForKey(Context context, String key){
        String data = null;
        if(context != null && key != null){
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences("ALJAZEERA_PREFS",Context.MODE_PRIVATE);
                data = sharedPreferences.getString(key,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return data;
    }
}
