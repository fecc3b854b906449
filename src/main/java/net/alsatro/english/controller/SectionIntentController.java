/*
 * Opens a news item from a section list. Collection items go to SectionActivity with the item's
 * fields as extras, and all other items go through ArticleDetailIntent.
 */
package net.alsatro.english.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import net.alsatro.english.R;
import net.alsatro.english.activity.SectionActivity;
import net.alsatro.english.activity.intents.ArticleDetailIntent;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.model.News;

public class SectionIntentController {

    private SectionIntentController() {

    }

    public static void goToArticleDetail(Context context, News news, String screen) {
        // The short form passes no content type and uses the screen name as the collection title
        // too.
        goToArticleDetail(context, news, null, screen, screen);
    }

    public static void goToArticleDetail(Context context, News news, String contentType, String title, String screen) {
        if ("collection".equals(news.getContentType())) {
            goToCollection(context, news, contentType, title);

        } else {

            ArticleDetailIntent.open(context, news, screen);

        }
    }

    static void goToCollection(Context context, News news, String contentType, String title) {
        Intent intent = new Intent(AlJazeeraApplication.getInstance(), SectionActivity.class);
        intent.putExtra("TOPIC_TITLE", title);
        intent.putExtra("guid", news.getGuid());
        intent.putExtra("images", news.getImageUrl());
        intent.putExtra("imageURL", news.getImageUrl());
        intent.putExtra("title", news.getSectionTitle());
        String category = news.getCategory();
        // A null or empty category falls back to the item's name, so the category extra is always
        // set.
        if (category != null && !category.equals("")) {
            intent.putExtra("category", news.getCategory());
        } else {
            intent.putExtra("category", news.getName());
        }
        intent.putExtra("contentType", contentType);
        // The whole News object is also passed, serialized to JSON with Gson, next to the separate
        // fields.
        intent.putExtra("object", new Gson().toJson(news));
        // The launch goes through the application context, which is not an Activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK; the slide transition is applied only when the caller
        // passed an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlJazeeraApplication.getInstance().startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.animation_slide_in_from_left,
                R.anim.animation_slide_out_from_left);
        }
    }


}
