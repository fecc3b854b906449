/*
 * Holds a reference to a related stack (its nid and hashtag) for Gson decoding and for parcelling
 * as part of a card's stack list. Both strings are written and read in the same order, nid first.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CardStacksInfo implements Parcelable {
    @SerializedName("nid")
    private String mNid;

    @SerializedName("hashtag")
    private String mHashtag;

    private CardStacksInfo(Parcel in) {
        mNid = in.readString();
        mHashtag = in.readString();
    }

    public static final Parcelable.Creator<CardStacksInfo> CREATOR
            = new Parcelable.Creator<CardStacksInfo>() {
        public CardStacksInfo createFromParcel(Parcel in) {
            return new CardStacksInfo(in);
        }

        public CardStacksInfo[] newArray(int size) {
            return new CardStacksInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNid);
        dest.writeString(mHashtag);
    }

    /**
     * Returns the stack's nid under a name that keeps it apart from the owning card's own nid.
     */
    public String getStackNid() {
        return mNid;
    }

    public String getHashtag() {
        return mHashtag;
    }
}
