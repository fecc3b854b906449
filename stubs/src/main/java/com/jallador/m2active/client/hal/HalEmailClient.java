// Stand-in for the script engine's e-mail contract (hal.HalEmailClient).
package com.jallador.m2active.client.hal;

public interface HalEmailClient {
    boolean openNativeEmailClient(String to, String cc, String plainText, String html);
}
