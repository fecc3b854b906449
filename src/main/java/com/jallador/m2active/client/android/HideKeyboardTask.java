package com.jallador.m2active.client.android;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard of the activity's input field; run on the UI thread. */
public class HideKeyboardTask implements Runnable {
    private final M2ActiveClient client;

    public HideKeyboardTask(M2ActiveClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) client.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(client.inputField.getWindowToken(), 0);
        client.inputField.clearFocus();
    }
}
