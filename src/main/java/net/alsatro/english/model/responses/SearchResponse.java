/*
 * Search response model holding a status and a data object whose news list is read from the "news"
 * key inside "data".
 */
package net.alsatro.english.model.responses;

import com.google.gson.annotations.SerializedName;
import com.lanlenor.volley.models.VolleyModel;

import java.util.List;

import net.alsatro.english.model.News;

public class SearchResponse extends VolleyModel {

    public String status;

    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("news")
        public List<News> newsList;
    }
}
