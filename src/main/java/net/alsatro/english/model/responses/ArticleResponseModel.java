/*
 * Gson target for the Browse and Watch list answers, extending VolleyModel. data and categories
 * stay null when absent; CollectionNews turns a null category list into an empty one.
 */
package net.alsatro.english.model.responses;

import com.google.gson.annotations.SerializedName;
import com.lanlenor.volley.models.VolleyModel;

import java.util.List;

/**
 * The Browse and Watch lists: {"status", "data":{"categories":[...]}}.
 */
public class ArticleResponseModel extends VolleyModel {

    @SerializedName("status") public String status;
    @SerializedName("data") public Data data;

    public static class Data {
        @SerializedName("categories") public List<Category> categories;
    }
}
