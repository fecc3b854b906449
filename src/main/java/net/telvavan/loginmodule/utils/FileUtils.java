package net.telvavan.loginmodule.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes the stored user text in one file private to the app.
 */
public class FileUtils {
    private static final String FILE_NAME = "login_user.dat";

    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * The whole file as UTF-8 text, or null when it does not exist or cannot be read.
     */
    public String readFromFile(Context context) {
        try (FileInputStream in = context.openFileInput(FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content with the given text. Returns false when it cannot be written.
     */
    public boolean writeToFile(String data) {
        try (FileOutputStream out = mContext.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
