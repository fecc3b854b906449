// Stand-in for the script engine's foreground state (core.ForegroundState): tells scripts whether
// the app is in front. Records each change, so that a caller can see it.
package com.jallador.m2active.client.core;

import java.util.ArrayList;
import java.util.List;

public final class ForegroundState {
    private static boolean foreground;
    private static final List<String> changes = new ArrayList<>();

    private ForegroundState() {
    }

    public static synchronized void enterForeground() {
        foreground = true;
        changes.add("foreground");
    }

    public static synchronized void enterBackground() {
        foreground = false;
        changes.add("background");
    }

    public static synchronized boolean isForeground() {
        return foreground;
    }

    public static synchronized List<String> changes() {
        return new ArrayList<>(changes);
    }
}
