// Stand-in for the script engine's push event sink (push.ClientLogger; the client's receivers also
// name it log.ClientLogger and logging.ClientLogger): records what push tells scripts.
package com.jallador.m2active.client.push;

import a.a.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

public class ClientLogger {
    private static final ClientLogger instance = new ClientLogger();
    private final List<String> events = new ArrayList<>();
    private b_2 lastPayload;

    public static ClientLogger getInstance() {
        return instance;
    }

    public synchronized void onPushRegistered() {
        events.add("registered");
    }

    public synchronized void onPushError(String message) {
        events.add("error: " + message);
    }

    public synchronized void onPreferenceRegistered(String name) {
        events.add("preference " + name);
    }

    public synchronized void onPreferenceFailed(String name, String reason) {
        events.add("preference " + name + " failed: " + reason);
    }

    public synchronized void onPushPayload(b_2 payload) {
        lastPayload = payload;
        events.add("payload " + payload);
    }

    public synchronized void log(String message) {
        events.add("log: " + message);
    }

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public synchronized b_2 lastPayload() {
        return lastPayload;
    }
}
