package net.alsatro.common.component.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

public class TextViewUtils {

    /**
     *
     * @param context  context to open new activity will be used to start activity
     * @param text text to use in the text view to apply it's link
     * @param urlBundleKey bundle key to pass the url to be open
     * @param clzName calzz of the activity to be opened
     * @param <T> type of activity
     * @return spannable format to apply it to text view
     */
    public static <T extends Activity> SpannableStringBuilder setTextLinkOpenByWebView(final Context context, String text, final String urlBundleKey, final Class<T> clzName) {
        // Empty or null text is wrapped as it is, without HTML parsing.
        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder(text);
        }

        // Html.fromHtml drops the markup and turns each anchor into a URLSpan.
        Spanned spanned = Html.fromHtml(text);
        // Only an editable SpannableStringBuilder result gets link handling. Any other result
        // returns the raw markup text instead.
        if (spanned instanceof SpannableStringBuilder) {
            SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) spanned;

            // adding the onclick listener to the text link to open it in the webview
            Object[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
            if (spans != null && spans.length > 0) {
                for (Object span : spans) {
                    // Start and end are read before removeSpan, because a removed span no longer
                    // reports its range.
                    int start = spannableStringBuilder.getSpanStart(span);
                    int end = spannableStringBuilder.getSpanEnd(span);

                    if (span instanceof URLSpan) {
                        final String url = ((URLSpan) span).getURL();
                        spannableStringBuilder.removeSpan(span);
                        // A click opens clzName with the link's URL under urlBundleKey, instead of
                        // the default URL handling.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                Bundle bundle = new Bundle();
                                bundle.putString(urlBundleKey, url);
                                Intent intent = new Intent(context, clzName);
                                intent.putExtras(bundle);
                                // NEW_TASK is required because the start goes through the
                                // application context, not an activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.getApplicationContext().startActivity(intent);
                            }
                        };
                        spannableStringBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return spannableStringBuilder;
        }

        return new SpannableStringBuilder(text);
    }

}
