package net.alsatro.english.base.helper;

import android.widget.Button;

/**
 * Applies the app's font faces to buttons.
 */
public class AlJazeeraButtonHelper {

    private AlJazeeraButtonHelper() {
    }

    public static void applyPlainStyle(Button button) {
        AlJazeeraTextViewHelper.applyPlainStyle(button);
    }
}
