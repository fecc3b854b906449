/*
 * Holds one comment filled by Gson from the keys user, subtitle, publishingDate and text, with the
 * author in a nested TVCommentUserInfo; it has only getters.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVCommentInfo implements Serializable {

    @SerializedName("user")
    private TVCommentUserInfo user;
    @SerializedName("subtitle")
    private String subtitle;
    @SerializedName("publishingDate")
    private String publishingDate;
    @SerializedName("text")
    private String text;

    public TVCommentUserInfo getUser() {
        return user;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPublishingDate() {
        return publishingDate;
    }

    /**
     * Returns the value read from the JSON key text.
     */
    public String getCommentContent() {
        return text;
    }

}
