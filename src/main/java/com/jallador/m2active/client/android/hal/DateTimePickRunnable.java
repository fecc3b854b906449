package com.jallador.m2active.client.android.hal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.jallador.m2active.client.android.M2ActiveClient;

import java.util.Calendar;

/**
 * Shows the date picker, then the time picker: the date is kept in the platform's calendar, so
 * that the platform reports date and time together once the time is set.
 */
public class DateTimePickRunnable implements Runnable, DatePickerDialog.OnDateSetListener {
    private final AndroidPlatform platform;
    private final int mode;
    private final String name;

    public DateTimePickRunnable(AndroidPlatform platform, int mode, String name) {
        this.platform = platform;
        this.mode = mode;
        this.name = name;
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(M2ActiveClient.activity, this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
        if (name != null) {
            dialog.setTitle(name);
        }
        platform.dialog = dialog;
        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar picked = Calendar.getInstance();
        picked.set(year, month, day);
        platform.pickerCalendar = picked;
        new TimePickRunnable(platform, mode, name).run();
    }
}
