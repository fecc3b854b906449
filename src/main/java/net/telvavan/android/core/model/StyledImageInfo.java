/*
 * Carries one styled image's name, URLs, width, height, MIME type, file size, creation value and
 * external flag between Android components through a Parcel. Instances come only from CREATOR,
 * since the only constructor is private and reads from a Parcel. writeToParcel writes the same
 * fields in the same order, which that constructor relies on.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StyledImageInfo implements Parcelable {

    private String mStyleName;
    private String mStyledImageUrl;
    private String mStyledImageBaseUrl;
    private String mStyledImageWidth;
    private String mStyledImageHeight;
    private String mStyledImageMimetype;
    private String mStyledImageFilesize;
    private String mStyledImageCreated;
    /**
     * Boxed, but the Parcel constructor always gives it true or false.
     */
    private Boolean mStyledImageIsExternal;

    private StyledImageInfo(Parcel in) {
        mStyleName = in.readString();
        mStyledImageUrl = in.readString();
        mStyledImageBaseUrl = in.readString();
        mStyledImageWidth = in.readString();
        mStyledImageHeight = in.readString();
        mStyledImageMimetype = in.readString();
        mStyledImageFilesize = in.readString();
        mStyledImageCreated = in.readString();
        // parseBoolean returns true only for "true" ignoring case, so "null" or any other text
        // becomes false.
        String isExternal = in.readString();
        mStyledImageIsExternal = Boolean.parseBoolean(isExternal);
    }

    public static final Creator<StyledImageInfo> CREATOR = new Creator<StyledImageInfo>() {
        @Override
        public StyledImageInfo createFromParcel(Parcel in) {
            return new StyledImageInfo(in);
        }

        @Override
        public StyledImageInfo[] newArray(int size) {
            return new StyledImageInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mStyleName);
        dest.writeString(mStyledImageUrl);
        dest.writeString(mStyledImageBaseUrl);
        dest.writeString(mStyledImageWidth);
        dest.writeString(mStyledImageHeight);
        dest.writeString(mStyledImageMimetype);
        dest.writeString(mStyledImageFilesize);
        dest.writeString(mStyledImageCreated);
        // Writes "true", "false", or "null" for an unset value; the reader maps "null" to false.
        dest.writeString(String.valueOf(mStyledImageIsExternal));
    }
}
