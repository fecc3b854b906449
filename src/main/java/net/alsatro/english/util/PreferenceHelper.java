/*
 * Callers share no helper instance, because each call fetches the preferences anew from the
 * context it is given. Saves go through apply(), which updates the in-memory values at once and
 * writes the file in the background, so a read right after a save already sees the new value. A
 * key must be read back with the type it was saved under, since SharedPreferences throws
 * ClassCastException otherwise.
 */
package net.alsatro.english.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method is static and reads or writes one private preferences file, CONFIG_PREFERENCES.
 * A missing key reads as null, 0 or false.
 */
public class PreferenceHelper {

    /**
     * Values saved earlier stay in the file of this name, so changing it leaves all of them
     * unreachable through these methods.
     */
    private static final String CONFIG_PREFERENCES = "net.alsatro.english.util.CONFIG_PREFERENCES";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Saving a null String removes the key, so it then reads back as null.
     */
    public static void saveStringPreference(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * The Integer is unboxed for putInt, so a null value throws NullPointerException; the Boolean
     * and Long savers behave the same way.
     */
    public static void saveIntegerPreference(String key, Integer value, Context context) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void saveBooleanPreference(String key, Boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveLongPreference(String key, Long value, Context context) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void removeKey(String key, Context context) {
        getPreferences(context).edit().remove(key).apply();
    }

    public static String getStringPreference(String key, Context context) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * A missing key and a stored 0 both give 0, so callers cannot tell them apart.
     */
    public static Integer getIntPreference(String key, Context context) {
        return getPreferences(context).getInt(key, 0);
    }

    public static Boolean getBooleanPreference(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static Long getLongPreference(String key, Context context) {
        return getPreferences(context).getLong(key, 0);
    }
}
