/*
 * Gson-bound model of one home card. It carries what the card shows (title, summary, image, date,
 * author, topic) and how it behaves (story type and mode, live flag, video id and URL, content
 * type). Each field maps to a JSON key of the same name, except imageURL and videoURL, which get
 * camel-case fields. Apart from plain accessors, getDataForOffline reduces a card to its guid and
 * title so the article screen can page through the feed's stories.
 */
package net.alsatro.english.model;

import com.google.gson.annotations.SerializedName;
import net.alsatro.english.model.article.ArticleOffline;

/**
 * One card of a home block. pubDate is in epoch milliseconds, 0 when absent.
 */
public class BlockContent {

    @SerializedName("guid")
    private String guid;

    @SerializedName("title")
    private String title;

    @SerializedName("summary")
    private String summary;

    @SerializedName("imageURL")
    private String imageUrl;

    /**
     * A primitive long: Gson can't store null here, so a missing key stays at the default 0.
     */
    @SerializedName("pubDate")
    private long pubDate;

    @SerializedName("storyType")
    private String storyType;

    @SerializedName("storyMode")
    private String storyMode;

    @SerializedName("topicTitle")
    private String topicTitle;

    @SerializedName("authorName")
    private String authorName;

    /**
     * A missing key reads as false, the primitive default.
     */
    @SerializedName("live")
    private boolean live;

    @SerializedName("videoId")
    private String videoId;

    @SerializedName("videoURL")
    private String videoUrl;

    /**
     * Copied as sent; nothing here checks it against storyType or storyMode.
     */
    @SerializedName("contentType")
    private String contentType;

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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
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

    public String getStoryType() {
        return storyType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public String getStoryMode() {
        return storyMode;
    }

    public void setStoryMode(String storyMode) {
        this.storyMode = storyMode;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * What the article screen needs to swipe to this story.
     */
    public ArticleOffline getDataForOffline() {
        // Only guid and title are taken, unchecked, so a null guid from the feed passes straight
        // through.
        return new ArticleOffline(guid, title);
    }
}
