// Stand-in for the script engine's crypto contract (hal.crypto.Crypto).
package com.jallador.m2active.client.hal.crypto;

import com.jallador.m2active.client.core.KeyPairData;

public interface Crypto {
    Digest getHDigest(String algo);
    Mac2 getHMacMD5();
    Mac2 getHMacSHA1();
    void random(byte[] bytes);
    KeyPairData generateKeyPair(int keyLength);
    byte[] signature(byte[] message, byte[] keyData);
    byte[] aesDecrypt(byte[] message, byte[] key, byte[] iv);
    byte[] aesEncrypt(byte[] message, byte[] key, byte[] iv);
}
