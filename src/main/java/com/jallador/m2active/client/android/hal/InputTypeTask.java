package com.jallador.m2active.client.android.hal;

import com.jallador.m2active.client.android.M2ActiveClient;

/** Brings up the soft keyboard for an input type; run on the UI thread. */
public class InputTypeTask implements Runnable {
    private final AndroidKeyboardManager manager;
    private final int inputType;

    public InputTypeTask(AndroidKeyboardManager manager, int inputType) {
        this.manager = manager;
        this.inputType = inputType;
    }

    @Override
    public void run() {
        M2ActiveClient.getInstance().changeKeyboardToConstraint(inputType);
        manager.keyboardShown = true;
    }
}
