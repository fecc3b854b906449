/*
 * Gson fills the four private fields from the JSON keys named in @SerializedName. There are no
 * setters, so instances come only from deserialization, and a key missing from the JSON leaves its
 * getter returning null.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One person in a video's "credits" list.
 */
public class CreditInfo implements Serializable {

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("imageSrc")
    private String mImageSrc;

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImageSrc() {
        return mImageSrc;
    }
}
