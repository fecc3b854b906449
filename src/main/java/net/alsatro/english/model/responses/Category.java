package net.alsatro.english.model.responses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import net.alsatro.english.model.News;

/**
 * One category of the Watch or Browse list: a title and its stories.
 */
public class Category {

    @SerializedName("guid") public String guid;
    @SerializedName("title") public String title;
    @SerializedName("content") private List<News> content;

    public List<News> getContent() {
        return content;
    }
}
