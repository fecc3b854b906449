/*
 * encrypt and decrypt reverse each other only when they are given the same key string. encrypt
 * draws a fresh IV on every call, so the same text gives different output each time. decrypt takes
 * the IV back from the first 16 decoded bytes.
 */
package net.telvavan.loginmodule.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 with a 128-bit key taken from the SHA-256 of the given key string. A random IV is
 * put in front of the cipher text, and the result is Base64 text.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, deriveKey(key), new IvParameterSpec(iv));
        // PKCS5 padding rounds the text up to the next multiple of 16 bytes. For example, 20 UTF-8
        // bytes give 32 encrypted bytes, 48 bytes with the IV, and 64 Base64 characters.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] result = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, result, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        byte[] data = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Input that decodes to fewer than 16 bytes throws here. A wrong key or altered text most
        // often fails at doFinal with a padding error, and the exception goes to the caller.
        cipher.init(Cipher.DECRYPT_MODE, deriveKey(key), new IvParameterSpec(data, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec deriveKey(String key) throws Exception {
        // SHA-256 yields 32 bytes and only the first 16 are kept, giving an AES-128 key. A key
        // string of any length therefore produces a key of valid size.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
