package com.jallador.m2active.client.android.hal;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows the date picker, then the time picker: the date is kept in the platform's calendar, so
 * that the platform reports date and time together once the time is set.
 */
public class DateTimePickRunnable extends DatePickRunnable implements DatePickerDialog.OnDateSetListener {

    public DateTimePickRunnable(AndroidPlatform platform, int mode, String name) {
        super(platform, mode, name);
    }

    @Override
    protected DatePickerDialog.OnDateSetListener listener() {
        return this;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar picked = Calendar.getInstance();
        picked.set(year, month, day);
        platform.pickerCalendar = picked;
        new TimePickRunnable(platform, mode, name).run();
    }
}
