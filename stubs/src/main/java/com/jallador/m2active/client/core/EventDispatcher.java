// Stand-in for the script engine's event thread (core.EventDispatcher): scheduled and invoked
// work runs on the main looper; dispatched events (pointer, resize, key, text) are kept in order,
// where the engine's script side would take them.
package com.jallador.m2active.client.core;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> events = new ArrayList<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void schedule(Runnable task, long delayMs) {
        handler.postDelayed(task, delayMs);
    }

    public void invokeLater(Runnable task) {
        handler.post(task);
    }

    public synchronized void dispatch(Object event) {
        events.add(event);
    }

    /** Every event dispatched so far, oldest first. */
    public synchronized List<Object> events() {
        return new ArrayList<>(events);
    }
}
