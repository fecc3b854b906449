package net.alsatro.english.model;

import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.alsatro.english.model.responses.Category;

/**
 * The categories of the Watch or Browse list and the container that CollectionNewsFragment lays
 * one row per category into (null when only the categories are wanted).
 */
public class CollectionNews {

    public List<Category> categoryArrayList;
    public LinearLayout container;

    private CollectionNews(List<Category> categories, LinearLayout container) {
        this.categoryArrayList = categories != null ? categories : new ArrayList<Category>();
        this.container = container;
    }

    public static CollectionNews createCategoryForWatchFragment(List<Category> categories, LinearLayout container) {
        return new CollectionNews(categories, container);
    }

    public static CollectionNews createCategoryForBrowseFragment(List<Category> categories, LinearLayout container) {
        return new CollectionNews(categories, container);
    }

    public static CollectionNews createCategoryForBrowseFragment(List<Category> categories) {
        return new CollectionNews(categories, null);
    }
}
