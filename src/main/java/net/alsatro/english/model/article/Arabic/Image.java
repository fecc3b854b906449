/*
 * Gson-mapped image with a URL and a caption; both classes implement Serializable so instances can
 * go through Java serialization.
 */
package net.alsatro.english.model.article.Arabic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {

    @SerializedName("url")
    public String url;


    @SerializedName("caption")
    public Caption caption;


    public static class Caption implements Serializable {
        /**
         * Maps the JSON key "#cdata-section", which carries the caption text.
         */
        @SerializedName("#cdata-section")
        public String captionString;
    }
}
