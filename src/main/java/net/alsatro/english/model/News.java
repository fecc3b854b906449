/*
 * Gson-bound story model shared by lists, search, the Browse pager and the article screen. Each
 * field maps to the JSON key of the same name. The exceptions are imageURL, shareURL and fullURL,
 * which get camel-case fields, while videoURL keeps its case in both field and accessors. Absent
 * keys leave object fields null and pubDate at 0. The summary arrives wrapped as a CDATA object,
 * so readers unwrap it through SimpleCDataItem's field.
 */
package net.alsatro.english.model;

import com.google.gson.annotations.SerializedName;
import net.alsatro.english.model.article.SimpleCDataItem;

/**
 * A story, programme or collection as the lists, search and the article screen carry it.
 * pubDate is in epoch milliseconds.
 */
public class News {

    @SerializedName("guid")
    private String guid;

    @SerializedName("title")
    private String title;

    @SerializedName("imageURL")
    private String imageUrl;

    /**
     * A primitive, so a missing date reads as 0, not null.
     */
    @SerializedName("pubDate")
    private long pubDate;

    @SerializedName("contentType")
    private String contentType;

    /**
     * type and contentType are separate keys; both are copied verbatim and nothing here relates
     * them.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("name")
    private String name;

    @SerializedName("category")
    private String category;

    @SerializedName("sectionTitle")
    private String sectionTitle;

    @SerializedName("topicTitle")
    private String topicTitle;

    @SerializedName("shareURL")
    private String shareUrl;

    @SerializedName("fullURL")
    private String fullUrl;

    @SerializedName("videoId")
    private String videoId;

    @SerializedName("videoURL")
    private String videoURL;

    @SerializedName("datasource")
    private String datasource;

    /**
     * An object, not a string: {"summary":{"#cdata-section":"text"}}. A plain string summary in
     * the JSON doesn't fit this type, and Gson fails to parse it.
     */
    @SerializedName("summary")
    private SimpleCDataItem summary;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Spelled getVideoURL/setVideoURL, unlike getImageUrl; NewsCover copies through these exact
     * names.
     */
    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    /**
     * Returns the wrapper itself: getSummary().CONTENT_COLUMN gives the text, and the wrapper is
     * null when the key is absent.
     */
    public SimpleCDataItem getSummary() {
        return summary;
    }

    public void setSummary(SimpleCDataItem summary) {
        this.summary = summary;
    }
}
