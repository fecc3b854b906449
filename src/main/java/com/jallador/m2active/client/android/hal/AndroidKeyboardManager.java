/*
 * Shows and hides the Android soft keyboard for the client UI, turning the client's numeric
 * keyboard types into Android InputType flags. showKeyboard computes the flags and hands them,
 * with this manager, to an InputTypeTask run on the UI thread. dismissKeyboard hides the input
 * method, clears keyboardShown and, when the screen keeps its menu always displayed, schedules
 * MenuShowTask to make the menu visible again. The menu is therefore hidden and restored under the
 * same screen condition.
 */
package com.jallador.m2active.client.android.hal;

import android.app.Activity;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;

import com.jallador.m2active.client.core.EventDispatcher;
import com.jallador.m2active.client.android.M2ActiveClient;
import com.jallador.m2active.client.ui.BackHandler;
import com.jallador.m2active.client.ui.ClientContext;
import com.jallador.m2active.client.ui.Menu;
import com.jallador.m2active.client.platform.Platform2;

public class AndroidKeyboardManager extends BackHandler {

    @Override
    public void showKeyboard(int keyboardType) {
        Menu menu = ClientContext.getInstance().getMenu();
        // The menu is hidden only when the screen asks for it to be always displayed; otherwise
        // it is left as it is.
        if (menu != null && Platform2.getInstance().getScreen().shouldAlwaysDisplayMenu()) {
            menu.setVisible(false);
        }

        final int inputType = toInputType(keyboardType);
        // The flags are computed on the calling thread, and only the keyboard work is posted to
        // the activity's UI thread, where Android view calls have to run.
        M2ActiveClient.getInstance().runOnUiThread(new InputTypeTask(this, inputType));
    }

    @Override
    public void dismissKeyboard() {
        final InputMethodManager imm = (InputMethodManager)M2ActiveClient.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        AndroidScreen screen = (AndroidScreen) Platform2.getInstance().getScreen();
        // The cast assumes the platform screen is an AndroidScreen; its window token tells the
        // input method which window to hide from.
        imm.hideSoftInputFromWindow(screen.getWindowToken(), 0);
        M2ActiveClient.getInstance().hideKeyboard();
        this.keyboardShown = false;
        Menu menu = ClientContext.getInstance().getMenu();
        if (menu != null && Platform2.getInstance().getScreen().shouldAlwaysDisplayMenu()) {
            // The menu reappears 200 ms later through the event dispatcher rather than at once,
            // undoing the hiding done in showKeyboard.
            EventDispatcher.getInstance().schedule(new MenuShowTask(menu), 200L);
        }
    }

    // Determines the inputType identifier that corresponds the keyboard type
    private int toInputType(int keyboardType) {

        // The default result.
        int result = InputType.TYPE_CLASS_TEXT;
        // Types 1 and 9, and any value not listed, keep plain text; for example, type 8 yields a
        // decimal number keyboard, and type 6 falls back to the phone keyboard.
        switch(keyboardType) {
            case 2:
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case 3:
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            case 4:
                result = InputType.TYPE_CLASS_PHONE;
                break;
            case 5:
                result = InputType.TYPE_CLASS_NUMBER;
                break;
            case 6:
                System.out.println("Keyboard type KEYBOARD_NUMBER_AND_PUNCTUATION is not supported on Android, reverting to TYPE_CLASS_PHONE");
                result = InputType.TYPE_CLASS_PHONE;
                break;
            case 7:
                result = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME;
                break;
            case 8:
                result = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            // There is no break here, so this case drops into default and leaves the plain text
            // result unchanged.
            case 9:
                // The result remains type KEYBOARD_NORMAL.
                System.out.println("Keyboard type ASCII is not supported on Android, reverting to KEYBOARD_NORMAL");
            default:
                break;
        }

        // Every mapped type, including the phone and number classes, gets the no-suggestions flag
        // ORed in.
        result = result | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;

        return result;
    }

    /**
     * Task to show the menu again after the keyboard has been dismissed
     */
    private class MenuShowTask implements Runnable {

        private Menu menu;

        public MenuShowTask(Menu menu) {
            this.menu = menu;
        }

        @Override
        public void run() {
            menu.setVisible(true);
        }
    }
}
