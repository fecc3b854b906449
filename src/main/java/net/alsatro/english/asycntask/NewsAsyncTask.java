/*
 * Reads one cached JSON string from preferences on the loader's worker thread; the key given at
 * construction decides which cache is read.
 */
package net.alsatro.english.asycntask;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import net.alsatro.english.util.PreferenceHelper;

/**
 * Loads the JSON cached under the given preference key (e.g. APP_WATCH_ARTICLE), null when none.
 */
public class NewsAsyncTask extends AsyncTaskLoader<String> {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;
    private String mPreferenceKey;

    public NewsAsyncTask(Context context, String preferenceKey) {
        super(context);
        this.mContext = context;
        this.mPreferenceKey = preferenceKey;
    }

    @Override
    public String loadInBackground() {
        // Runs off the main thread; the LoaderManager delivers the string, or null, to the loader
        // callbacks.
        return PreferenceHelper.getStringPreference(mPreferenceKey, mContext);
    }
}
