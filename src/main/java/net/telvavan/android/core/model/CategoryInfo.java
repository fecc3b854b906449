/*
 * Generic container for a titled group of items of type T, decoded by Gson with its theme, image,
 * item totals and paging data, and moved between components through Java serialization. The class
 * constants give named type strings for the type field.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryInfo<T> implements Serializable {
    public static final String KEY_TYPE_CAROUSEL = "carousel";
    public static final String KEY_TYPE_BUNDLE = "bundle";
    public static final String KEY_TYPE_VIDEO = "video";
    public static final String KEY_TYPE_SENTINEL = "sentinel";

    /**
     * A fixed version id keeps serialized instances readable across compatible class changes;
     * serializing also requires the items, each T and the paging object to be serializable.
     */
    static final long serialVersionUID = 987654321123456789L;

    @SerializedName("id")
    private String mCatId;

    @SerializedName("type")
    private String mType;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("imageSrc")
    private String mImageSrc;

    @SerializedName("theme")
    private String mTheme;

    /**
     * Has no initialiser, so it stays null when the JSON lacks items and setItems is not called.
     */
    @SerializedName("items")
    private List<T> mItems;

    @SerializedName("itemsTotal")
    private int mItemsTotal;

    @SerializedName("itemsShowing")
    private int mItemsShowing;

    @SerializedName("paging")
    private PagingInfo mPagingInfo;

    public void setCatId(String catId) {
        mCatId = catId;
    }
    public String getCatId() {
        return mCatId;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getType() {
        return mType;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
    public String getTitle() {
        return mTitle;
    }
    public void setImageSrc(String src) {mImageSrc = src;}
    public String getImageSrc() {return mImageSrc;}

    public String getTheme() { return mTheme;}
    /**
     * Keeps the given list itself, not a copy.
     */
    public void setItems(List<T> items) {
        mItems = items;
    }
    public List<T> getItems() {
        return mItems;
    }

    public int getItemsTotal() {
        return mItemsTotal;
    }
    public int getItemsShowing() {
        return mItemsShowing;
    }

    public PagingInfo getPagingInfo() {
        return mPagingInfo;
    }

}
