// Stand-in for the script engine's push contract (hal.PushService).
package com.jallador.m2active.client.hal;

public interface PushService {
    void registerForToken(String serviceName);
    void setBadgeCount(int n);
    void registerStringPreference(String name, String value);
    void registerIntegerPreference(String name, int value);
    void registerBooleanPreference(String name, boolean value);
}
