/*
 * Builds a date picker dialog on the activity, titled by name when one is given, records it as the
 * platform's current dialog and shows it; the chosen date goes to whatever listener() returns,
 * which subclasses override to chain further steps.
 */
package com.jallador.m2active.client.android.hal;

import android.app.DatePickerDialog;

import com.jallador.m2active.client.android.M2ActiveClient;

import java.util.Calendar;

/** Shows the date picker, today preselected; the platform gets the picked date. */
public class DatePickRunnable implements Runnable {
    protected final AndroidPlatform platform;
    protected final int mode;
    protected final String name;

    public DatePickRunnable(AndroidPlatform platform, int mode, String name) {
        this.platform = platform;
        this.mode = mode;
        this.name = name;
    }

    /** Who gets the picked date. */
    protected DatePickerDialog.OnDateSetListener listener() {
        return platform;
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(M2ActiveClient.activity, listener(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        if (name != null) {
            dialog.setTitle(name);
        }
        platform.dialog = dialog;
        dialog.show();
    }
}
