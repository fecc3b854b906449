/*
 * Turns a password and a UTF-8 message into Base64 cipher text and back. Both directions build
 * their cipher the same way in getCipher, so a text decrypts only with the password it was
 * encrypted with. Another password or altered cipher text usually ends in a
 * GeneralSecurityException from the padding check.
 */
package net.alsatro.english.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 in CBC mode with PKCS5 padding. The key is the SHA-256 of the given password, the IV is
 * zero, and the cipher text is Base64 without line breaks.
 */
public class AESCrypt {

    private static final Charset CHARSET = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Sixteen bytes, one AES block, the IV length CBC requires.
     */
    private static final byte[] IV = new byte[16];

    private AESCrypt() {
    }

    /**
     * Each call derives the key and makes a new Cipher, so the methods keep no state between
     * calls.
     */
    public static String encrypt(String password, String message) throws GeneralSecurityException {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, password);
        return Base64.encodeToString(cipher.doFinal(message.getBytes(CHARSET)), Base64.NO_WRAP);
    }

    public static String decrypt(String password, String base64EncodedCipherText) throws GeneralSecurityException {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, password);
        // The decrypted bytes are read back as UTF-8, matching the encoding encrypt used.
        return new String(cipher.doFinal(Base64.decode(base64EncodedCipherText, Base64.NO_WRAP)), CHARSET);
    }

    private static Cipher getCipher(int mode, String password) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes for any password length, which selects AES-256.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes(CHARSET));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
