package net.alsatro.english.model;

import com.google.gson.annotations.SerializedName;

/**
 * Another edition or app listed under More (settings data.lists.moreSections).
 */
public class App {

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
