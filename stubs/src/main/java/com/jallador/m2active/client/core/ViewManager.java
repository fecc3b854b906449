// Stand-in for the script engine's native view registry (core.ViewManager): records the views
// the HAL gives up.
package com.jallador.m2active.client.core;

import com.jallador.m2active.client.ui.VideoView;

import java.util.ArrayList;
import java.util.List;

public final class ViewManager {
    private static final List<String> calls = new ArrayList<>();

    private ViewManager() {
    }

    public static synchronized void unregister(VideoView view) {
        calls.add("unregister");
    }

    public static synchronized void release(VideoView view) {
        calls.add("release");
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }
}
