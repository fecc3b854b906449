/*
 * Declares a loader that yields CollectionNews and is built with a key string; its background load
 * returns null for any key.
 */
package net.alsatro.english.asycntask;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import net.alsatro.english.model.CollectionNews;

public class CollectionAsyncTask extends AsyncTaskLoader<CollectionNews> {
    private String mKey;

    public CollectionAsyncTask(String key, Context context) {
        super(context);
        mKey = key;
    }

    @Override
    public CollectionNews loadInBackground() {
        return null;
    }
}
