/*
 * Builds a 24-hour time picker that opens at the current hour and minute, with the platform as the
 * listener that gets the picked time, and stores it on the platform before showing it.
 */
package com.jallador.m2active.client.android.hal;

import android.app.TimePickerDialog;

import com.jallador.m2active.client.android.M2ActiveClient;

import java.util.Calendar;

/** Shows the time picker, now preselected; the platform gets the picked time. */
public class TimePickRunnable implements Runnable {
    private final AndroidPlatform platform;
    private final int mode;
    private final String name;

    public TimePickRunnable(AndroidPlatform platform, int mode, String name) {
        this.platform = platform;
        this.mode = mode;
        this.name = name;
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        // The final true selects the 24-hour display.
        TimePickerDialog dialog = new TimePickerDialog(M2ActiveClient.activity, platform,
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        // Without a name the dialog keeps its default title.
        if (name != null) {
            dialog.setTitle(name);
        }
        // The field is set before show(), so the platform already holds the picker once it
        // appears.
        platform.dialog = dialog;
        dialog.show();
    }
}
