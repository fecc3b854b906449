/*
 * Models a single card decoded by Gson: basic metadata, people and resource lists, related stacks,
 * debate settings and options, an optional quiz and location, and video details. The same object
 * is sent through Android parcels, where writeToParcel and the private Parcel constructor must
 * handle every field in identical order and with matching types. As a CustomObservable it notifies
 * observers when its voted state changes through setHasVoted, while its other setters change state
 * without notifying.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.telvavan.android.core.CustomObservable;

public class CardInfo extends CustomObservable implements Parcelable {
    @SerializedName("nid")
    private String mNid;

    @SerializedName("type")
    private String mType;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("created")
    private String mCreated;

    @SerializedName("hashtag")
    private String mHashtag;

    @SerializedName("image")
    private String mImageUrl;

    @SerializedName("image_width")
    private String mImageWidth;

    @SerializedName("image_height")
    private String mImageHeight;

    @SerializedName("share_url")
    private String mShareUrl;

    @SerializedName("vote_count")
    private String mVoteCount;

    @SerializedName("comment_count")
    private String mCommentCount;

    @SerializedName("description")
    private String mDescription;

    /**
     * Lists start empty rather than null, so a card built through a no-argument constructor whose
     * JSON omits these arrays still holds empty lists.
     */
    @SerializedName("base_card_fragment_people")
    private List<PeopleInfo> mPeople = new ArrayList<>();

    @SerializedName("credits")
    private List<PeopleInfo> mCredits = new ArrayList<>();

    @SerializedName("resources")
    private List<ResourceInfo> mResources = new ArrayList<>();

    @SerializedName("stacks")
    private List<CardStacksInfo> mCardStacks = new ArrayList<>();

    @SerializedName("comments_show")
    private Boolean mCommentsShow;

    @SerializedName("comments_enabled")
    private Boolean mCommentsEnabled;

    @SerializedName("hasVoted")
    private Boolean mHasVoted;

    @SerializedName("photo_credits")
    private String mPhotoCredits;

    @SerializedName("debate_title")
    private String mDebateTitle;

    /**
     * Primitive debate fields fall back to false and 0 when their keys are absent, unlike the
     * Boolean fields above, which stay null.
     */
    @SerializedName("debate_active")
    private boolean mDebateActive;

    @SerializedName("debate_voting_allowed")
    private boolean mVotingAllowed;

    @SerializedName("debate_voted")
    private boolean mVoted;

    @SerializedName("debate_uservote")
    private int mUserVoteId;

    @SerializedName("debate_runtime")
    private int mDebateRuntime;

    @SerializedName("debate_options")
    private List<DebateOptionInfo> mDebateOptions = new ArrayList<>();

    @SerializedName("quiz")
    private QuizInfo mQuizInfo = null;

    /**
     * Unlike its neighbours it has no SerializedName, so Gson can only match it by the field name
     * itself.
     */
    private LocationInfo mLocation = null;

    @SerializedName("small_video_thumbnail")
    private String mVideoThumbnailSmall;

    @SerializedName("video")
    private String mVideoUrl;

    /**
     * Filled from the JSON id key, which is separate from the nid key read into mNid.
     */
    @SerializedName("id")
    private String mBCVideoId;

    @SerializedName("duration")
    private long mVideoDuration;

    @SerializedName("plays_total")
    private long mViewCount;

    @SerializedName("format")
    private String mFormat;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; a parcel carries no field names,
     * so any mismatch shifts every later value into the wrong field.
     */
    private CardInfo(Parcel in) {
        mNid = in.readString();
        mType = in.readString();
        mTitle = in.readString();
        mCreated = in.readString();
        mHashtag = in.readString();
        mImageUrl = in.readString();
        mImageWidth = in.readString();
        mImageHeight = in.readString();
        mShareUrl = in.readString();
        mVoteCount = in.readString();
        mCommentCount = in.readString();
        mDescription = in.readString();
        // Each flag arrives as a single byte where any non-zero value means true, so after
        // unparcelling these three flags are never null.
        mCommentsShow = (in.readByte() != 0);
        mCommentsEnabled = (in.readByte() != 0);
        mHasVoted = (in.readByte() != 0);
        // readTypedList fills the lists already created by the field initialisers, which is why
        // those initialisers matter on this path too.
        in.readTypedList(mPeople, PeopleInfo.CREATOR);
        in.readTypedList(mCredits, PeopleInfo.CREATOR);
        in.readTypedList(mResources, ResourceInfo.CREATOR);
        in.readTypedList(mCardStacks, CardStacksInfo.CREATOR);
        // Passing LocationInfo's class loader lets the parcel rebuild that type; a location
        // written as null reads back as null.
        mLocation = (LocationInfo) in.readParcelable(LocationInfo.class.getClassLoader());
        mPhotoCredits = in.readString();

        mDebateTitle = in.readString();
        // The array must have the length of three that writeToParcel writes, or readBooleanArray
        // rejects it; index 0 is active, 1 is voting allowed and 2 is voted.
        boolean [] arr = new boolean[3];
        in.readBooleanArray(arr);
        mDebateActive = arr[0];
        mVotingAllowed = arr[1];
        mVoted = arr [2];
        mUserVoteId = in.readInt();
        mDebateRuntime = in.readInt();
        in.readTypedList(mDebateOptions, DebateOptionInfo.CREATOR);
        mQuizInfo = (QuizInfo) in.readParcelable(QuizInfo.class.getClassLoader());

        mVideoThumbnailSmall = in.readString();
        mVideoUrl = in.readString();
        mBCVideoId = in.readString();
        mVideoDuration = in.readLong();
        mViewCount = in.readLong();
        mFormat = in.readString();
    }

    public static final Parcelable.Creator<CardInfo> CREATOR
            = new Parcelable.Creator<CardInfo>() {
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    /**
     * Leaves every field at its initial value, with the lists already created empty.
     */
    public CardInfo() {};

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeString(mNid);
       dest.writeString(mType);
       dest.writeString(mTitle);
       dest.writeString(mCreated);
       dest.writeString(mHashtag);
       dest.writeString(mImageUrl);
       dest.writeString(mImageWidth);
       dest.writeString(mImageHeight);
       dest.writeString(mShareUrl);
       dest.writeString(mVoteCount);
       dest.writeString(mCommentCount);
       dest.writeString(mDescription);
       // Unboxes each Boolean, so these three flags must be non-null before a card is parcelled;
       // true is stored as 1 and false as 0.
       dest.writeByte((byte)(mCommentsShow ? 1 : 0));
       dest.writeByte((byte)(mCommentsEnabled ? 1 : 0));
       dest.writeByte((byte)(mHasVoted ? 1 : 0));
       dest.writeTypedList(mPeople);
       dest.writeTypedList(mCredits);
       dest.writeTypedList(mResources);
       dest.writeTypedList(mCardStacks);
       // flags is passed on, so the nested location and quiz objects are written with the same
       // flags as the card.
       dest.writeParcelable(mLocation, flags);
       dest.writeString(mPhotoCredits);
       dest.writeString(mDebateTitle);
       // Packs the three debate flags into one boolean array in the order the constructor unpacks
       // them.
       dest.writeBooleanArray(new boolean[] {mDebateActive, mVotingAllowed, mVoted});
       dest.writeInt(mUserVoteId);
       dest.writeInt(mDebateRuntime);
       dest.writeTypedList(mDebateOptions);
       dest.writeParcelable(mQuizInfo, flags);
       dest.writeString(mVideoThumbnailSmall);
       dest.writeString(mVideoUrl);
       dest.writeString(mBCVideoId);
       dest.writeLong(mVideoDuration);
       dest.writeLong(mViewCount);
       dest.writeString(mFormat);
    }

    public String getNid() {
        return mNid;
    }

    public String getType() { return mType;}

    public String getTitle() {
        return mTitle;
    }

    public String getCreated() {
        return mCreated;
    }

    public String getHashtag() {
        return mHashtag;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setHashtag(String hashtag) {
        mHashtag = hashtag;
    }

    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * Replaces the count string without notifying observers.
     */
    public void setVoteCount(String voteCount) {
        mVoteCount = voteCount;
    }

    public String getVoteCount() {
        return mVoteCount;
    }

    public String getCommentCount() {
        return mCommentCount;
    }

    public String getDescription() {
        return mDescription;
    }

    /**
     * Returns the live list, so any change a caller makes alters this card and its next parcel.
     */
    public List<PeopleInfo> getCredits() {
        return mCredits;
    }

    public List<ResourceInfo> getResources() {
        return mResources;
    }

    public List<CardStacksInfo> getCardStacks() {
        return mCardStacks;
    }

    public Boolean getHasVoted() {
        return mHasVoted;
    }

    /**
     * Stores the new value, marks the object as changed, then sends observers a
     * CustomObservableData with CARD_VOTED_UP, this card's nid and the value as given.
     */
    public void setHasVoted(Boolean hasVoted) {
        mHasVoted = hasVoted;
        setChanged();
        notifyObservers(
                new CustomObservableData(CustomObservable.ObservableTypes.CARD_VOTED_UP,mNid, hasVoted)
        );
    }

    public Boolean getCommentsShow() {
        return mCommentsShow;
    }

    public Boolean getCommentsEnabled() {
        return mCommentsEnabled;
    }

    public String getPhotoCredits() {
        return mPhotoCredits;
    }

    public String getDebateTitle() {
        return mDebateTitle;
    }

    public boolean isDebateActive() {
        return mDebateActive;
    }

    public boolean isVotingAllowed() {
        return mVotingAllowed;
    }

    /**
     * Unlike setHasVoted, changing the debate vote flag sends no notification.
     */
    public void setVoted(boolean voted) {
        this.mVoted = voted;
    }

    public boolean isVoted() {
        return mVoted;
    }

    public int getUserVoteId() {
        return mUserVoteId;
    }

    public List<DebateOptionInfo> getDebateOptionInfo() {
        return mDebateOptions;
    }

    public QuizInfo getQuizInfo() { return mQuizInfo; }

    public String getBCVideoId() { return mBCVideoId; }

    public String getVideoUrl() { return mVideoUrl;}

    public String getVideoThumbnailSmall() { return mVideoThumbnailSmall;}

    public long getVideoDuration() { return mVideoDuration;}

    public long getViewCount() { return mViewCount; }

    public String getFormat() { return mFormat; }
}
