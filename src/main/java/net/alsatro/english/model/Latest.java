/*
 * Models one entry of the latest-news feed, with each field mapped by Gson's SerializedName to a
 * JSON key of the same name. jsonToModel instead builds an instance by hand from an org.json
 * object. Most keys are read as plain strings, while title and summary are objects whose
 * CONTENT_COLUMN is taken through SimpleCDataItem. FetchLatestScreenArticlesAsyncTask reads
 * getGuid and getLastUpdatedDate to decide which articles to reload.
 */
package net.alsatro.english.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.alsatro.english.model.article.SimpleCDataItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Latest {

    @SerializedName("guid")
    private String guid;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("topic")
    private String topic;

    @SerializedName("image")
    private String image;

    @SerializedName("pubdate")
    private String pubDate;

    @SerializedName("lastupdateddate")
    private String lastUpdatedDate;

    @SerializedName("summary")
    private String summary;


    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Although the parameter is named pubDate, it sets lastUpdatedDate, which is the value
     * getLastUpdatedDate returns.
     */
    public void setLastUpdatedDate(String pubDate) {
        this.lastUpdatedDate = pubDate;
    }

    public String getLastUpdatedDate() {
        return this.lastUpdatedDate;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


    /**
     * Missing keys leave their fields null. A JSONException, such as title being a plain string,
     * is printed, and the partly filled instance is still returned rather than null.
     */
    public static Latest jsonToModel(JSONObject jsonObject) {

        Latest latest = new Latest();

        try {
            if (jsonObject.has("guid")) {
                latest.setGuid(jsonObject.getString("guid"));
            }

            if (jsonObject.has("title")) {
                // Gson parse errors are not JSONExceptions, so they are not caught here and reach
                // the caller.
                SimpleCDataItem simpleCData = new Gson().fromJson(jsonObject.getJSONObject("title").toString(), SimpleCDataItem.class);
                latest.setTitle(simpleCData.CONTENT_COLUMN);
            }

            if (jsonObject.has("summary")) {
                SimpleCDataItem simpleCData = new Gson().fromJson(jsonObject.getJSONObject("summary").toString(), SimpleCDataItem.class);
                latest.setSummary(simpleCData.CONTENT_COLUMN);
            }

            if (jsonObject.has("type")) {
                latest.setType(jsonObject.getString("type"));
            }

            if (jsonObject.has("topic")) {
                latest.setTopic(jsonObject.getString("topic"));
            }

            if (jsonObject.has("image")) {
                latest.setImage(jsonObject.getString("image"));
            }

            if (jsonObject.has("pubdate")) {
                latest.setPubDate(jsonObject.getString("pubdate"));
            }

            // The article sync compares this value with the stored article's lastupdateddate.
            if (jsonObject.has("lastupdateddate")) {
                latest.setLastUpdatedDate(jsonObject.getString("lastupdateddate"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return latest;
    }

}
