/*
 * Extends CategoryInfo with a video's URLs, duration, description, subtitle, publishing date,
 * reactions, credits and comments, filled by Gson from the named JSON keys. Only the id can be
 * written through this class.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class VideoInfo extends CategoryInfo {

    @SerializedName("artworkImageURL")
    private String mArtworkImgUrl;
    @SerializedName("videoUrl")
    private String mVideoUrl;
    @SerializedName("hlsVideoUrl")
    private String mHlsVideoUrl;
    @SerializedName("duration")
    private String mDuration;
    @SerializedName("description")
    private String mDescription;
    private String mId;
    @SerializedName("subtitle")
    private String mSubTitle;
    @SerializedName("publishingDate")
    private String mPublished;
    @SerializedName("reactions")
    private ReactionInfo mReactions;
    /**
     * Both lists start empty, so when the key is absent the getters return an empty list; an
     * explicit null in the JSON replaces the list with null.
     */
    @SerializedName("credits")
    private List<CreditInfo> credits = new ArrayList<>();
    @SerializedName("comments")
    private List<TVCommentInfo> comments = new ArrayList<>();

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getSubtitle() {
        return mSubTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getArtworkImgUrl() {
        return mArtworkImgUrl;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getHlsVideoUrl() {
        return mHlsVideoUrl;
    }

    public String getDuration() {
        return mDuration;
    }

    public String getPublishDate() {
        return mPublished;
    }

    public ReactionInfo getReactions() {
        return mReactions;
    }

    public List<CreditInfo> getCredits() {
        return credits;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<TVCommentInfo> getComments() {
        return comments;
    }
}
