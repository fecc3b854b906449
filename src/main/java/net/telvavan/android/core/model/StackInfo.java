/*
 * Holds a stack of cards read by Gson from JSON and passed between Android components as a
 * Parcelable. The stack type and the alternative-colour flag are not JSON keys and are set by
 * callers. writeToParcel and the private Parcel constructor must keep exactly the same field
 * order, because Parcel reads are positional. Changing the follow state also notifies observers
 * through the inherited CustomObservable methods.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.telvavan.android.core.CustomObservable;
import net.telvavan.android.core.utils.JSONUtil;

public class StackInfo extends CustomObservable implements Parcelable {

    @SerializedName("nid")
    private String mNid;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("hashtag")
    private String mHashtag;
    /**
     * Starts as an empty list; the Parcel constructor replaces it with a fresh list read from the
     * Parcel.
     */
    @SerializedName("cards")
    private List<CardInfo> mCardInfos = new ArrayList<>();
    @SerializedName("featured")
    private Boolean mFeatured;
    @SerializedName("large_video_thumbnail")
    private String mVideoThumbnail;
    @SerializedName("publishing_date")
    private String mCreated;
    @SerializedName("author")
    private String mAuthor;
    @SerializedName("card_count")
    private String mCardCount;
    @SerializedName("vote_count")
    private String mVoteCount;
    @SerializedName("comment_count")
    private String mCommentCount;
    @SerializedName("isFollowed")
    private Boolean mIsFollowed;
    @SerializedName("firstCard")
    private CardInfo mFirstCard;

    private JSONUtil.StoryTypes mStackType;
    private Boolean mIsAlternativeColor = false;

    public StackInfo() {
        super();
    }

    /**
     * Reads fields in the order writeToParcel writes them; changing one side without the other
     * shifts every later value.
     */
    private StackInfo(Parcel in) {
        mStackType = JSONUtil.StoryTypes.valueOf(in.readString());
        mNid = in.readString();
        mTitle = in.readString();
        mHashtag = in.readString();
        // Boolean.valueOf yields true only for "true" in any case, so a null flag written as
        // "null" comes back as false.
        mFeatured = Boolean.valueOf(in.readString());
        mVideoThumbnail = in.readString();
        mCreated = in.readString();
        mAuthor = in.readString();
        mCardCount = in.readString();
        mVoteCount = in.readString();
        mCommentCount = in.readString();
        mIsFollowed = Boolean.valueOf(in.readString());
        mFirstCard = in.readParcelable(StackInfo.class.getClassLoader());
        mIsAlternativeColor = Boolean.valueOf(in.readString());
        in.readTypedList(mCardInfos = new ArrayList<>(), CardInfo.CREATOR);
    }

    public static final Creator<StackInfo> CREATOR = new Creator<StackInfo>() {
        @Override
        public StackInfo createFromParcel(Parcel in) {
            return new StackInfo(in);
        }

        @Override
        public StackInfo[] newArray(int size) {
            return new StackInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // A null stack type throws NullPointerException at this point.
        out.writeString(mStackType.name());
        out.writeString(mNid);
        out.writeString(mTitle);
        out.writeString(mHashtag);
        // String.valueOf turns a null Boolean into "null", which the reader converts back to
        // false.
        out.writeString(String.valueOf(mFeatured));
        out.writeString(mVideoThumbnail);
        out.writeString(mCreated);
        out.writeString(mAuthor);
        out.writeString(mCardCount);
        out.writeString(mVoteCount);
        out.writeString(mCommentCount);
        out.writeString(String.valueOf(mIsFollowed));
        out.writeParcelable(mFirstCard, flags);
        out.writeString(String.valueOf(mIsAlternativeColor));
        out.writeTypedList(mCardInfos);
    }

    public JSONUtil.StoryTypes getStackType() {
        return mStackType;
    }

    public void setStackType(JSONUtil.StoryTypes stackType) {
        mStackType = stackType;
    }

    public String getNid() {
        return mNid;
    }

    public void setNid(String mNid) {
        this.mNid = mNid;
    }

    public void setHashTag(String hashtag) {
        this.mHashtag = hashtag;
    }

    public String getHashtag() {
        return mHashtag;
    }

    public Boolean getFeatured() {
        return mFeatured;
    }

    public String getCreated() {
        return mCreated;
    }

    public String getCardCount() {
        return mCardCount;
    }

    public void setCardCount(String count) {
        mCardCount = count;
    }

    public String getVoteCount() {
        return mVoteCount;
    }

    public String getCommentCount() {
        return mCommentCount;
    }

    public Boolean getIsFollowed() {
        return mIsFollowed;
    }

    /**
     * Stores the new value, marks the object changed and sends observers a STACK_FOLLOWED event
     * with this stack's nid and the value; a null argument throws when it is unboxed.
     */
    public void setIsFollowed(Boolean isFollowed) {
        this.mIsFollowed = isFollowed;
        setChanged();
        notifyObservers(
            new CustomObservableData(CustomObservable.ObservableTypes.STACK_FOLLOWED, mNid, isFollowed.booleanValue())
        );
    }

    public void setFirstCard(CardInfo cardInfo) {
        mFirstCard = cardInfo;
    }

    public CardInfo getFirstCard() {
        return mFirstCard;
    }

    public void setIsAlternativeColor(boolean isAlternativeColor) {
        mIsAlternativeColor = isAlternativeColor;
    }

    /**
     * The unboxing cannot fail: the field starts false, the setter takes a primitive, and the
     * Parcel constructor uses Boolean.valueOf, which never returns null.
     */
    public boolean isAlternativeColor() {
        return mIsAlternativeColor;
    }

    /**
     * Returns the stored list itself, so callers that modify it change this stack.
     */
    public List<CardInfo> getCardInfos() {
        return mCardInfos;
    }
}
