/*
 * Gson model of an image reference that holds only its URL, set through the constructor.
 */
package net.alsatro.english.model.article;

import com.google.gson.annotations.SerializedName;

public class Image {

    @SerializedName("url")
    private String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
