// Stand-in for the script engine's key pair value (core.KeyPairData): PKCS#8 private and X.509
// public key bytes.
package com.jallador.m2active.client.core;

public class KeyPairData {
    private final byte[] privateKey;
    private final byte[] publicKey;

    public KeyPairData(byte[] privateKey, byte[] publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }
}
