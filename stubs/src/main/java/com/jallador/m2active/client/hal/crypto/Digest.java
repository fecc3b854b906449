// Stand-in for the script engine's digest contract (hal.crypto.Digest).
package com.jallador.m2active.client.hal.crypto;

public interface Digest {
    int doFinal(byte[] buffer);
    int getDigestSize();
    void update(byte[] input);
}
