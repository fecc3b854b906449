/*
 * Holds a comment author's username and image source, filled by Gson from the keys username and
 * imageSrc and read through getters.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TVCommentUserInfo implements Serializable {

    @SerializedName("username")
    private String username;
    @SerializedName("imageSrc")
    private String imageSrc;

    public String getUsername() {
        return username;
    }

    public String getImageSrc() {
        return imageSrc;
    }
}
