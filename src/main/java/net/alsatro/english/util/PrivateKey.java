package net.alsatro.english.util;

import android.util.Base64;

import java.security.SecureRandom;

import net.alsatro.english.base.AlJazeeraApplication;

/**
 * The key of the settings cache (AESCrypt). It is drawn at random on first use and kept in this
 * install's preferences, so the cache can be read back only by the install that wrote it.
 */
public class PrivateKey {

    private static final String PREF_PRIVATE_KEY = "APP_PRIVATE_KEY";

    private PrivateKey() {
    }

    public static synchronized String decrypt() {
        String key = PreferenceHelper.getStringPreference(PREF_PRIVATE_KEY, AlJazeeraApplication.getInstance());
        if (key == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            PreferenceHelper.saveStringPreference(PREF_PRIVATE_KEY, key, AlJazeeraApplication.getInstance());
        }
        return key;
    }
}
