// Stand-in for the script engine's device contract (hal.HalDevice).
package com.jallador.m2active.client.hal;

public interface HalDevice {
    int getLocalTime();
    boolean openUrl(String url);
    boolean callPhoneNumber(String number);
    int getLocalTimeOffsetAtUTCTime(int timestamp);
    int getUnixTimestamp();
}
