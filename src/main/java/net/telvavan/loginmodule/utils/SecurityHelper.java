/*
 * Persists a single user object of a given LoginUser subclass: save turns it into JSON with Gson,
 * encrypts it through AESUtils with a fixed key string and writes it through FileUtils. get
 * reverses these steps to rebuild the object. Both methods report failure as IllegalStateException
 * instead of returning null.
 */
package net.telvavan.loginmodule.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Type;

import net.telvavan.loginmodule.model.LoginUser;

/**
 * Main encryption/decryption helper class, which do all the encrypt/decrypt work
 */
public class SecurityHelper<T extends LoginUser> {
    private final String TAG = this.getClass().getSimpleName();

    private static final String key = "net.telvavan";
    private Gson mGson;
    private FileUtils mFileUtils;
    private Context mContext;
    private Class<T> mUserClass;

    public SecurityHelper(Context context, Class<T> userClass) {
        mContext = context;
        mUserClass = userClass;
        mFileUtils = new FileUtils(mContext);
        // serializeNulls keeps null fields in the saved JSON, so they come back explicitly as
        // null.
        mGson = new GsonBuilder().serializeNulls().create();
    }

    /**
     * Any failure in reading, decrypting or parsing becomes an IllegalStateException with a fixed
     * message; the original exception is only printed, not attached as the cause.
     */
    public T get() {
        String encryptedUserData = mFileUtils.readFromFile(mContext);
        String decryptedUserData;
        try {
            decryptedUserData = AESUtils.decrypt(key, encryptedUserData);
            // Parsing targets the user class this helper was made for.
            Type type = mUserClass;
            return (T) mGson.fromJson(decryptedUserData, type);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Gson is not able to parse your data correctly");
        }
    }

    /**
     * Serializes, encrypts and writes the user. A failure in encryption or writing surfaces as an
     * IllegalStateException.
     */
    public void save(T user) {
        String jsonUserText = mGson.toJson(user);
        Log.d(TAG, "user data converted to json");
        try {
            String encryptedUserText = AESUtils.encrypt(key, jsonUserText);
            // A false result from writeToFile is turned into an IOException so it goes through the
            // same catch as encryption errors.
            if (!mFileUtils.writeToFile(encryptedUserText)) {
                throw new IOException("user data file could not be written");
            }
            Log.d(TAG, "user data has been encrypted and saved in disk");
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("User data could not be encrypted and saved", e);
        }
    }
}
