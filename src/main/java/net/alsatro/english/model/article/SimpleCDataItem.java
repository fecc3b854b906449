package net.alsatro.english.model.article;

import com.google.gson.annotations.SerializedName;

/**
 * A text that the server sends as {"#cdata-section": text}.
 */
public class SimpleCDataItem {

    @SerializedName("#cdata-section")
    public String CONTENT_COLUMN;
}
