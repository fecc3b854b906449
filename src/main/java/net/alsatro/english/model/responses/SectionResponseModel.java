/*
 * Gson target for a collection or alternative watch answer, extending VolleyModel. data may be
 * null, and inside it the stories land in newsModels from the JSON key news.
 */
package net.alsatro.english.model.responses;

import com.google.gson.annotations.SerializedName;
import com.lanlenor.volley.models.VolleyModel;

import java.util.ArrayList;

import net.alsatro.english.model.News;

/**
 * A collection or the alternative watch list: {"status", "data":{"guid","title","news":[...]}}.
 */
public class SectionResponseModel extends VolleyModel {

    @SerializedName("status") public String status;
    @SerializedName("data") public Data data;

    public static class Data {
        @SerializedName("guid") public String guid;
        @SerializedName("title") public String title;
        /**
         * Declared as ArrayList, so Gson builds an ArrayList here.
         */
        @SerializedName("news") public ArrayList<News> newsModels;
    }
}
