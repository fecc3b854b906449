/*
 * Extends the category model with bundle artwork, a description, a publishing date, a separately
 * set id and a current-item position kept inside the inherited item list.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

public class BundleInfo extends CategoryInfo {
    @SerializedName("titleImgSrc")
    private String mTitleImgSrc;

    @SerializedName("backImgSrc")
    private String mBackImgSrc;

    @SerializedName("staticImageSrc")
    private String mStaticImageSrc;

    @SerializedName("description")
    private String mDescription;

    @SerializedName("publishingDate")
    private String mPublished;

    /**
     * Carries no SerializedName, so the JSON id key fills the inherited category id rather than
     * this field, which is set through setId.
     */
    private String mId;

    private int mCurrentIndex = 0;


    public void setId(String id) {
        mId = id;
    }
    public String getId() {
        return mId;
    }
    public String getTitleImgSrc() {
        return mTitleImgSrc;
    }
    public String getBackImgSrc() {
        return mBackImgSrc;
    }
    public String getDescription() {
        return mDescription;
    }
    public String getPublishDate() {
        return mPublished;
    }
    public String getStaticImageSrc() {
        return mStaticImageSrc;
    }

    public void setCurrentIndex(int index) {
        // Out-of-range values are ignored: with three items, 2 is stored but 3 or -1 keeps the old
        // position; the item list must be set before this is called.
        if (index >= 0 && index < getItems().size()) {
            mCurrentIndex = index;
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
