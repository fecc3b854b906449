/*
 * Describes an image attached to an activity-feed entry: a base URL, an image value, an external
 * flag and a styled-image list. Gson reads it from JSON and it can be passed as a Parcelable. The
 * Parcel constructor and writeToParcel share one order: string, string, byte, typed list.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ActivityFeedImageInfo implements Parcelable {

    @SerializedName("imageBaseUrl")
    private String mImageBaseUrl;

    @SerializedName("image")
    private String mImage;

    /**
     * A boxed Boolean, so it stays null when the JSON has no such key. After a Parcel round trip,
     * null becomes false: writeToParcel stores null as 0 and the reader turns 0 into false.
     */
    @SerializedName("imageIsExternal")
    private Boolean mImageIsExternal;

    /**
     * Has no JSON key annotation. In the Parcel constructor, createTypedArrayList replaces this
     * default empty list with a new one.
     */
    private List<StyledImageInfo> mStyledImages = new ArrayList<StyledImageInfo>();

    public static final Creator<ActivityFeedImageInfo> CREATOR = new Creator<ActivityFeedImageInfo>() {
        public ActivityFeedImageInfo createFromParcel(Parcel source) {
            return new ActivityFeedImageInfo(source);
        }

        public ActivityFeedImageInfo[] newArray(int size) {
            return new ActivityFeedImageInfo[size];
        }
    };

    /**
     * Package-private, so code outside this package builds instances through CREATOR or Gson.
     */
    ActivityFeedImageInfo(Parcel source) {
        mImageBaseUrl = source.readString();
        mImage = source.readString();
        mImageIsExternal = source.readByte() != 0;
        mStyledImages = source.createTypedArrayList(StyledImageInfo.CREATOR);
    }

    public String getImageBaseUrl() {
        return mImageBaseUrl;
    }

    public String getImage() {
        return mImage;
    }

    public Boolean getImageIsExternal() {
        return mImageIsExternal;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageBaseUrl);
        dest.writeString(mImage);
        dest.writeByte((byte) (mImageIsExternal != null && mImageIsExternal ? 1 : 0));
        dest.writeTypedList(mStyledImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
