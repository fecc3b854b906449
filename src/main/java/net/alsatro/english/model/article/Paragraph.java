package net.alsatro.english.model.article;

import com.google.gson.annotations.SerializedName;

/**
 * A body element of type "paragraph"; its content is plain text.
 */
public class Paragraph {

    @SerializedName("type")
    public String type;

    @SerializedName("content")
    public String content;
}
