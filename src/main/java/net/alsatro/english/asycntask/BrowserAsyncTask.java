/*
 * Loads the browse screen's categories from a JSON string cached in preferences under
 * APP_BROWSE_ARTICLE, parses it with Gson into an ArticleResponseModel, and turns its
 * data.categories into a CollectionNews.
 */
package net.alsatro.english.asycntask;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;

import net.alsatro.english.model.CollectionNews;
import net.alsatro.english.model.responses.ArticleResponseModel;
import net.alsatro.english.util.PreferenceHelper;

public class BrowserAsyncTask extends AsyncTaskLoader<CollectionNews> {

    @SuppressLint("StaticFieldLeak")
    private Context mContext;

    public BrowserAsyncTask(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * The stored string must parse into a response whose data field is set. The class does not
     * override onStartLoading, so nothing runs until the caller forces the load.
     */
    @Override
    public CollectionNews loadInBackground() {
        String data = PreferenceHelper.getStringPreference("APP_BROWSE_ARTICLE", mContext);
        ArticleResponseModel browserResponse = new Gson().fromJson(data, ArticleResponseModel.class);

        return CollectionNews.createCategoryForBrowseFragment(browserResponse.data.categories);
    }
}
