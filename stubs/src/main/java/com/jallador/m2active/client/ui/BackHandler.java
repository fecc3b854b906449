// Stand-in for the script engine's back-key and keyboard handler (ui.BackHandler). The HAL's
// keyboard manager extends it, and the instance the platform creates is the one getInstance()
// gives. While the keyboard is shown, Back dismisses it.
package com.jallador.m2active.client.ui;

public class BackHandler {
    private static BackHandler instance;
    private int resumes;

    /** Set while the soft keyboard is up. */
    public boolean keyboardShown;

    public BackHandler() {
        instance = this;
    }

    public static BackHandler getInstance() {
        if (instance == null) {
            instance = new BackHandler();
        }
        return instance;
    }

    public void showKeyboard(int keyboardType) {
        keyboardShown = true;
    }

    public void dismissKeyboard() {
        keyboardShown = false;
    }

    public boolean hasBackAction() {
        return keyboardShown;
    }

    public void goBack() {
        if (keyboardShown) {
            dismissKeyboard();
        }
    }

    /** The app came back to the front. */
    public synchronized void resume() {
        resumes++;
    }

    public synchronized int resumeCount() {
        return resumes;
    }
}
