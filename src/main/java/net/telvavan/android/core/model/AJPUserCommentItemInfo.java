/*
 * Holds one comment record: its id, text, vote count, creation date, and the stack and card it
 * belongs to. Gson fills it from the keys in @SerializedName, and it can be passed as a
 * Parcelable. The fields are protected and the no-argument constructor is package-private, so
 * AJPUserCommentListItem in this package can extend it and copy values in. The Parcel constructor
 * and writeToParcel handle all nine fields in one order: id, votes, date, stack id, title,
 * hashtag, text, card type, card id.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AJPUserCommentItemInfo implements Parcelable {
    @SerializedName("commentId")
    protected String mId;

    @SerializedName("votesCount")
    protected int mVotesCount;

    @SerializedName("created")
    protected String mCreatedDate;

    @SerializedName("stackId")
    protected int mStackId;

    @SerializedName("stackTitle")
    protected String mStackTitle;

    @SerializedName("stackHashtag")
    protected String mStackHashTag;

    @SerializedName("text")
    protected String mText;

    @SerializedName("cardType")
    protected String mCardType;

    @SerializedName("cardId")
    protected int mCardId;

    /**
     * Gives Gson and the subclass an empty instance; strings stay null and ints stay 0 until they
     * are filled.
     */
    AJPUserCommentItemInfo() {

    }

    /**
     * Must match writeToParcel read for read and type for type, because a Parcel holds values by
     * position. For example, moving the votes int after the date string would misread both.
     */
    private AJPUserCommentItemInfo(Parcel source) {
        mId = source.readString();
        mVotesCount = source.readInt();
        mCreatedDate = source.readString();
        mStackId = source.readInt();
        mStackTitle = source.readString();
        mStackHashTag = source.readString();
        mText = source.readString();
        mCardType = source.readString();
        mCardId = source.readInt();
    }

    public String getId() {
        return mId;
    }

    public int getVotesCount() {
        return mVotesCount;
    }

    public String getCreatedDate() {
        return mCreatedDate;
    }

    public int getStackId() {
        return mStackId;
    }

    public String getStackTitle() {
        return mStackTitle;
    }

    public String getStackHashTag() {
        return mStackHashTag;
    }

    public String getText() {
        return mText;
    }

    public String getCardType() {
        return mCardType;
    }

    public int getCardId() {
        return mCardId;
    }

    /**
     * Android uses this Creator to rebuild comments from a Parcel. It always yields the base type,
     * even for a subclass instance that was written with the inherited writeToParcel.
     */
    public static final Creator<AJPUserCommentItemInfo> CREATOR = new Creator<AJPUserCommentItemInfo>() {
        public AJPUserCommentItemInfo createFromParcel(Parcel source) {
            return new AJPUserCommentItemInfo(source);
        }

        public AJPUserCommentItemInfo[] newArray(int size) {
            return new AJPUserCommentItemInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeInt(mVotesCount);
        dest.writeString(mCreatedDate);
        dest.writeInt(mStackId);
        dest.writeString(mStackTitle);
        dest.writeString(mStackHashTag);
        dest.writeString(mText);
        dest.writeString(mCardType);
        dest.writeInt(mCardId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
