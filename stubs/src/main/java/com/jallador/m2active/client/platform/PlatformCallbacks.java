// Stand-in for the script engine's native-object registry contract (platform.PlatformCallbacks):
// scripts reach native components ("PushService", "DatePicker", "context") by name through it.
package com.jallador.m2active.client.platform;

public interface PlatformCallbacks {
    Object getNativeObject(String componentId);
}
