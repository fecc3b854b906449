package net.alsatro.english.activity.intents;

import android.content.Context;
import android.os.Bundle;

import net.alsatro.english.activity.BaseActivity;
import net.alsatro.english.model.News;
import net.alsatro.english.util.Constants;

/**
 * Opens a news item in the article screen.
 */
public final class ArticleDetailIntent {

    private ArticleDetailIntent() {
    }

    /**
     * screen names the screen the article is opened from (its ad unit and back title).
     */
    public static void open(Context context, News news, String screen) {
        Bundle bundle = new Bundle();
        bundle.putString(Constants.KeysBundleArticleDetail.GUID, news.getGuid());
        bundle.putString(Constants.KeysBundleArticleDetail.IMAGE_URL, news.getImageUrl());
        bundle.putString("screen", screen);
        BaseActivity.navigateToArticleDetail(context, bundle);
    }
}
