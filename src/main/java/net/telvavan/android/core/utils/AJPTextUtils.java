/*
 * Text helpers for bolding substrings of a string and for measuring how tall or wide a TextView
 * needs to be for given text, pixel size and maximum width. isEmpty treats null, empty, "null" and
 * "N/A" all as empty.
 */
package net.telvavan.android.core.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class AJPTextUtils {

    /**
     * Each tag bolds only its first occurrence in string. A tag that does not occur gives indexOf
     * -1, which setSpan rejects, so every tag must appear in the string.
     */
    public static Spannable spanBold(String string, String[] tags) {
        Spannable spannable = new SpannableString(string);
        for(String tag: tags){
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    string.indexOf(tag),
                    string.indexOf(tag) + tag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        return spannable;
    }

    /**
     * Measures a throwaway TextView whose width is capped at width (AT_MOST) while its height is
     * unbounded. The result is the height the text needs when wrapped to that width, with size
     * taken in pixels.
     */
    public static int getViewHeightByText(Context context, Spannable spannable, int size, int width){
        TextView tv = new TextView(context);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(widthMeasureSpec, heightMeasureSpec);
        return tv.getMeasuredHeight();
    }

    /**
     * Uses the same measurement as getViewHeightByText but returns the width, which is at most
     * width and smaller when the text fits on a shorter line.
     */
    public static int getViewWidthByText(Context context, Spannable spannable, int size, int width){
        TextView tv = new TextView(context);
        tv.setText(spannable, TextView.BufferType.SPANNABLE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tv.measure(widthMeasureSpec, heightMeasureSpec);
        return tv.getMeasuredWidth();
    }

    public static boolean isEmpty(String inputText) {
        if (inputText == null)
            return true;
        return (inputText.equals("null") || inputText.equals(JSONUtil.STRING_NOT_AVAILABLE) || TextUtils.isEmpty(inputText));
    }

}
