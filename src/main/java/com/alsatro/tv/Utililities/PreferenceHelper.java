package com.alsatro.tv.Utililities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every method is static and reads or writes one private preferences file, CONFIG_PREFERENCES. The
 * returned instance carries no state.
 */
public class PreferenceHelper {

    private static final String TAG = PreferenceHelper.class.getSimpleName();

    private static PreferenceHelper instance;

    private static final String CONFIG_PREFERENCES = "net.alsatro.english.util.CONFIG_PREFERENCES";

    public static PreferenceHelper getInstance(){
        if(instance == null)
            instance = new PreferenceHelper();

        return instance;
    }

    /**
     * Save string value in app default SharedPreference
     */
    public static void saveStringPreference(String key, String value, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after in this process already sees the value.
        editor.apply();
    }

    /**
     * Remove the value of the given key from app default SharedPreference
     */
    public static void removeKey(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Remove  all value in app default SharedPreference
     */
    public static void removeAllKey(Context context){

        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes every key in this preferences file.
        editor.clear();
        editor.apply();
    }

    /**
     * Save integer value in app default SharedPreference
     */
    public static void saveIntegerPreference(String key, Integer value, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The boxed value is unboxed here, so a null value throws NullPointerException.
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Save boolean value in app default SharedPreference
     */
    public static void saveBooleanPreference(String key, Boolean value, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Save long value in app default SharedPreference
     */
    public static void saveLongPreference(String key, Long value, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Save long value in app default SharedPreference
     */
    public static void saveDoublePreference(String key, Long value, Context context){
        // getDoublePreference reads the stored long as raw double bits, not as a number. For
        // example, 1L reads back as about 4.9E-324.
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static double getDoublePreference(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        long defaultValue = 0L;
        // A missing key gives zero bits, which read as 0.0.
        return Double.longBitsToDouble(prefs.getLong(key,defaultValue));
    }

    /**
     * get string value from app default SharedPreference
     * @return string value of the assigned key
     */
    public static String getStringPreference(String key, Context context){
        String value = null;
        try{
            SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
            // A missing key, or any exception while reading, gives null.
            value = prefs.getString(key, null);
        }catch(Exception e){e.printStackTrace();}
        return value;
    }

    /**
     * get integer value from app default SharedPreference
     * @return integer value of the assigned key
     */
    public static Integer getIntPreference(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives 0, the same as a stored 0. A key stored with another type throws
        // ClassCastException.
        return prefs.getInt(key, 0);
    }

    /**
     * get boolean value from app default SharedPreference
     * @return boolean value of the assigned key
     */
    public static Boolean getBooleanPreference(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives false.
        return prefs.getBoolean(key, false);
    }

    /**
     * get long value from app default SharedPreference
     * @return long value of the assigned key
     */
    public static Long getLongPreference(String key, Context context){
        SharedPreferences prefs = context.getSharedPreferences(CONFIG_PREFERENCES, Context.MODE_PRIVATE);
        // A missing key gives 0, the same as a stored 0.
        return prefs.getLong(key, 0);
    }

}
