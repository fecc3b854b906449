/*
 * Brings locally stored article details in line with a list of Latest feed entries. On a
 * background thread it walks the feed and looks up each guid through ArticleDao. It calls
 * ArticleController.loadDetailArticleByGUID when the article is absent or when its stored
 * lastupdateddate differs from the feed's. The loader returns null in every case, so its work
 * shows only through those calls and their logs.
 */
package net.alsatro.english.asycntask;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.util.Log;

import java.util.ArrayList;

import net.alsatro.english.controller.ArticleController;
import net.alsatro.english.dao.ArticleDao;
import net.alsatro.english.model.Latest;
import net.alsatro.english.model.article.Article;
import net.alsatro.english.util.CrashReport;
import net.alsatro.english.util.Utils;

import org.json.JSONObject;

public class FetchLatestScreenArticlesAsyncTask extends AsyncTaskLoader {

    private ArrayList<Latest> mLatestFeed;

    @SuppressLint("StaticFieldLeak")
    private Context mContext;


    public FetchLatestScreenArticlesAsyncTask(ArrayList<Latest> latestFeed, Context context) {
        super(context);
        mLatestFeed = latestFeed;
        mContext = context;
    }

    /**
     * Each start forces a new background run; no result is cached to deliver instead.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public Object loadInBackground() {

        // When offline, or when the feed is null or empty, the loader returns null without
        // touching the DAO.
        if (!Utils.isNetworkConnected(mContext)) {
            return null;
        }

        if (mLatestFeed == null || mLatestFeed.isEmpty()) {
            return null;
        }

        try {
            for (int i = 0; i < mLatestFeed.size(); i++) {

                Latest latest = mLatestFeed.get(i);

                // The inner try logs a failing entry and moves on, so one bad item does not stop
                // the rest of the feed.
                try {
                    String key = latest.getGuid();

                    if (key == null || (key != null && key.isEmpty())) {
                        continue;
                    }

                    // Guids shorter than 14 characters are skipped; for example, a 10-character
                    // guid never reaches the DAO.
                    if (key.length() >= 14) {

                        Article article = ArticleDao.getArticleByGuid(mContext, key);
                        if (article == null) {
                            Log.d("ArticleController", "latest: " + key + " " + latest.getTitle());
                            ArticleController.loadDetailArticleByGUID(key, mContext);
                        } else {
                            try {
                                JSONObject json = new JSONObject(article.getData());
                                JSONObject beforedata = json.getJSONObject("article");

                                String dateBeforeTemp = null;

                                if (beforedata.has("lastupdateddate")) {
                                    dateBeforeTemp = beforedata.getString("lastupdateddate");
                                }

                                String lastUpdatedDate = latest.getLastUpdatedDate();

                                // Feed "B" against stored "A" reloads, and a null feed date
                                // reloads. A stored article with no lastupdateddate leaves
                                // dateBeforeTemp null, so any non-null feed date also reloads.
                                if (lastUpdatedDate == null || !lastUpdatedDate.equals(dateBeforeTemp)) {
                                    Log.d("ArticleController ref", "latest: " + key + " " + latest.getTitle());
                                    ArticleController.loadDetailArticleByGUID(key, mContext);
                                }

                            } catch (Exception e) {
                                CrashReport.logException(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashReport.logException(e);
                }
            }
        } catch (Exception e) {
            CrashReport.logException(e);
        }
        return null;
    }

    @Override
    protected void onReset() {
        super.onReset();
        cancelLoad();
    }
}
