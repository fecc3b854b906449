package net.alsatro.english.base.helper;

import android.graphics.Typeface;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;

/**
 * Applies the app's font faces to text views. Each method looks up the font name in string
 * resources and passes it to AlJazeeraApplication.setFont.
 */
public class AlJazeeraTextViewHelper {

    private AlJazeeraTextViewHelper() {
    }

    public static void applyBoldStyle(TextView... textViews) {
        applyFont(R.string.HELVETICA_NEUE_BOLD, textViews);
    }

    public static void applyPlainStyle(TextView... textViews) {
        applyFont(R.string.HELVETICA_NEUE, textViews);
    }

    public static void applyLightStyle(TextView... textViews) {
        applyFont(R.string.HELVETICA_NEUE_LIGH, textViews);
    }

    /**
     * Null views are skipped, so callers can pass views that may be absent without checking first.
     */
    private static void applyFont(int fontNameRes, TextView... textViews) {
        AlJazeeraApplication app = AlJazeeraApplication.getInstance();
        Typeface font = app.setFont(app, app.getString(fontNameRes));
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(font);
            }
        }
    }
}
