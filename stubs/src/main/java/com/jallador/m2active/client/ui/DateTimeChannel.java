// Stand-in for the script engine's date/time picker channel (ui.DateTimeChannel): records each
// picked time for callers.
package com.jallador.m2active.client.ui;

import java.util.ArrayList;
import java.util.List;

public class DateTimeChannel {
    private static final DateTimeChannel instance = new DateTimeChannel();
    private final List<Long> picked = new ArrayList<>();

    public static DateTimeChannel getInstance() {
        return instance;
    }

    public synchronized void onDateTimePicked(long millis) {
        picked.add(millis);
    }

    public synchronized List<Long> picked() {
        return new ArrayList<>(picked);
    }
}
