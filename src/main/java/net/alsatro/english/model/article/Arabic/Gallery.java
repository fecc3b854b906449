/*
 * Gson-mapped holder for a gallery read from JSON: its type string and list of images.
 */
package net.alsatro.english.model.article.Arabic;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Gallery {


    @SerializedName("type")
    public String type;

    @SerializedName("images")
    public ArrayList<Image> images;
}
