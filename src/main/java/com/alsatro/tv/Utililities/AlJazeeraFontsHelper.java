/*
 * Applies one of five fonts to a TextView: each method reads a font name from a string resource,
 * asks the application singleton's setFont for the matching Typeface and sets it on the view. A
 * null view returns at once, before any lookup.
 */
package com.alsatro.tv.Utililities;

import android.graphics.Typeface;
import android.widget.TextView;

import com.alsatro.tv.MainApplication;
import com.alsatro.tv.R;

public class AlJazeeraFontsHelper {

    /**
     * The five methods differ only in the string resource they read, so adding a style means
     * repeating this shape with another resource key.
     */
    public static void applyBoldStyle(TextView textView){
        if (textView == null)
            return;

        // getInstance() serves both as the Context passed to setFont and as the source of the
        // resource string.
        Typeface font = MainApplication.getInstance().setFont(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.HELVETICA_NEUE_BOLD));
        textView.setTypeface(font);
    }

    public static void applyPlainStyle(TextView textView){
        if (textView == null)
            return;

        Typeface font = MainApplication.getInstance().setFont(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.HELVETICA_NEUE));
        textView.setTypeface(font);
    }

    public static void applyMediumCondensedStyle(TextView textView){
        if (textView == null)
            return;

        Typeface font = MainApplication.getInstance().setFont(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.HELVETICA_NEUE_CONDENSED));
        textView.setTypeface(font);
    }

    public static void applyLightStyle(TextView textView){
        if (textView == null)
            return;

        Typeface font = MainApplication.getInstance().setFont(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.HELVETICA_NEUE_LIGH));
        textView.setTypeface(font);
    }

    public static void applyDetailsParagraphStyle(TextView textView){
        if (textView == null)
            return;

        Typeface font = MainApplication.getInstance().setFont(MainApplication.getInstance(), MainApplication.getInstance().getString(R.string.PROGRAMS_EPISODE_DETAILS_FONT));
        textView.setTypeface(font);
    }
}
