// Stand-in for the script engine's client lifecycle (core.ClientLifecycle): the engine would load
// and start its scripts here. It records each phase it is told of, so that a caller can see it,
// and at launch gives the UI a root, which ClientContext paints.
package com.jallador.m2active.client.core;

import com.jallador.m2active.client.ui.ClientContext;

import java.util.ArrayList;
import java.util.List;

public final class ClientLifecycle {
    private static final List<String> phases = new ArrayList<>();

    private ClientLifecycle() {
    }

    public static synchronized void launch() {
        phases.add("launch");
        ClientContext.setRoot(new Object());
    }

    public static synchronized void afterLaunch() {
        phases.add("afterLaunch");
    }

    public static synchronized void shutdown() {
        phases.add("shutdown");
        ClientContext.setRoot(null);
    }

    public static synchronized List<String> phases() {
        return new ArrayList<>(phases);
    }
}
