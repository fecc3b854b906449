// Stand-in for the script engine's HMAC contract (hal.crypto.Mac2).
package com.jallador.m2active.client.hal.crypto;

public interface Mac2 {
    int doFinal(byte[] buffer);
    int getMacSize();
    void init(byte[] key);
    void update(byte[] input);
}
