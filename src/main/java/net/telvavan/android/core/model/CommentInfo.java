/*
 * Represents a single comment with author names, vote and inappropriate flags and profile image
 * data, either decoded by Gson or built locally from text the user typed. It travels between
 * components as a Parcelable: writeToParcel and the private Parcel constructor handle the fields
 * in the same order, carry the Boolean flags as text and put the styled images last. The two
 * vote-state setters notify observers through CustomObservable.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.CustomObservable;
import net.telvavan.android.core.auth.AuthData;
import net.telvavan.android.core.utils.DateTimeUtils;

public class CommentInfo extends CustomObservable implements Parcelable {
    @SerializedName("cid")
    private String mCid;

    @SerializedName("nid")
    private String mNid;

    @SerializedName("uid")
    private String mUid;

    @SerializedName("created")
    private String mCreated;

    @SerializedName("name")
    private String mName;

    @SerializedName("comment")
    private String mComment;

    @SerializedName("first_name")
    private String mFirstName;

    @SerializedName("last_name")
    private String mLastName;

    @SerializedName("screen_name")
    private String mScreenName;

    /**
     * Counts are kept as strings, as delivered, and a locally built comment starts both at "0".
     */
    @SerializedName("inappropriate_count")
    private String mInappropriateCount;

    @SerializedName("voted_inappropriate")
    private Boolean mVotedInappropriate;

    @SerializedName("vote_count")
    private String mVoteCount;

    @SerializedName("hasVoted")
    private Boolean mHasVoted;

    /**
     * Has no SerializedName, unlike the other fields; it starts empty and is filled from a parcel
     * by readTypedList.
     */
    private List<StyledImageInfo> mStyledImages = new ArrayList<>();

    @SerializedName("image")
    private String mImage;

    @SerializedName("image_base_url")
    private String mImageBaseUrl;

    @SerializedName("image_width")
    private String mImageWidth;

    @SerializedName("image_height")
    private String mImageHeight;

    @SerializedName("image_mimetype")
    private String mImageMimetype;

    @SerializedName("image_filesize")
    private String mImageFilesize;

    @SerializedName("image_created")
    private String mImageCreated;

    @SerializedName("image_is_external")
    private Boolean mImageIsExternal;


    /**
     * Leaves every field at its initial value; the styled image list is still created empty.
     */
    public CommentInfo() { }

    // ** This constructor reads and creates CommentInfo from a Parcel ** //
    private CommentInfo(Parcel in) {
        // Note: this way of reading Parcel must be in same order as writeToParcel method
        mCid = in.readString();
        mNid = in.readString();
        mUid = in.readString();
        mCreated = in.readString();
        mName = in.readString();
        mComment = in.readString();
        mFirstName = in.readString();
        mLastName = in.readString();
        mScreenName = in.readString();
        mInappropriateCount = in.readString();
        // A null flag was written as "null", which parseBoolean turns into false, so all three
        // Boolean flags come back non-null.
        mVotedInappropriate = Boolean.parseBoolean(in.readString());
        mVoteCount = in.readString();
        mHasVoted = Boolean.parseBoolean(in.readString());
        mImage = in.readString();
        mImageBaseUrl = in.readString();
        mImageWidth = in.readString();
        mImageHeight = in.readString();
        mImageMimetype = in.readString();
        mImageFilesize = in.readString();
        mImageCreated = in.readString();
        mImageIsExternal = Boolean.parseBoolean(in.readString());
        in.readTypedList(mStyledImages, StyledImageInfo.CREATOR);
    }

    // ** This constructor initiates the user selected comment in app ** //
    public CommentInfo(String userComment) {
        // Formats the current time with a fixed US-locale pattern, passes it to
        // DateTimeUtils.getFuzzyDate and stores that result as the creation text.
        mCreated = DateTimeUtils.getFuzzyDate(
                new SimpleDateFormat("yyyy-MM-ddzzzHH:mm:ss", Locale.US).format(new Date()));

        // Author names, nickname, uid and profile image are read from a new AuthData instance;
        // cid, nid and name are not set here and stay null.
        AuthData authData = new AuthData();
        mComment = userComment;
        mFirstName = authData.getFirstName();
        mLastName = authData.getLastName();
        mScreenName = authData.getNickName();
        mUid = authData.getUserUid();
        mImage = authData.getProfileImageUrl();
        mImageBaseUrl = AJPBuildConfig.AJP_BASE_URL;
        mVoteCount = "0"; //Default
        mInappropriateCount = "0"; //Default
        // The chained assignment sets both vote flags to false, so a new comment never starts as
        // voted.
        mVotedInappropriate = mHasVoted = false;
        mImageIsExternal = true; // true for profile image
    }

    public static final Parcelable.Creator<CommentInfo> CREATOR = new Parcelable.Creator<CommentInfo>() {
        public CommentInfo createFromParcel(Parcel in) {
            return new CommentInfo(in);
        }

        public CommentInfo[] newArray(int size) {
            return new CommentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /** ** This will convert CommentInfo to a Parcel ** **/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Note: the order of these data MUST match CREATOR.createFromParcel method
        dest.writeString(mCid);
        dest.writeString(mNid);
        dest.writeString(mUid);
        dest.writeString(mCreated);
        dest.writeString(mName);
        dest.writeString(mComment);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mScreenName);
        dest.writeString(mInappropriateCount);
        // String.valueOf turns a null Boolean into "null", so writing a missing flag does not
        // fail.
        dest.writeString(String.valueOf(mVotedInappropriate));
        dest.writeString(mVoteCount);
        dest.writeString(String.valueOf(mHasVoted));
        dest.writeString(mImage);
        dest.writeString(mImageBaseUrl);
        dest.writeString(mImageWidth);
        dest.writeString(mImageHeight);
        dest.writeString(mImageMimetype);
        dest.writeString(mImageFilesize);
        dest.writeString(mImageCreated);
        dest.writeString(String.valueOf(mImageIsExternal));
        // Styled images go last, matching their place at the end of the Parcel constructor.
        dest.writeTypedList(mStyledImages);
    }

    public String getCid() {
        return mCid;
    }
    public String getUid() {
        return mUid;
    }
    public String getCreated() {
        return mCreated;
    }
    public String getComment() {
        return mComment;
    }
    public String getFirstName() {
        return mFirstName;
    }
    public String getLastName() {
        return mLastName;
    }
    public String getScreenName() {
        return mScreenName;
    }
    public Boolean getVotedInappropriate() { return mVotedInappropriate; }

    /**
     * After storing the value, reports COMMENT_VOTED_INAPPROPRIATE with the comment's nid rather
     * than its cid; Boolean.TRUE.equals sends false when voted is null.
     */
    public void setVotedInappropriate(Boolean voted) {
        mVotedInappropriate = voted;
        setChanged();
        notifyObservers(
                new CustomObservableData(
                        CustomObservable.ObservableTypes.COMMENT_VOTED_INAPPROPRIATE,
                        mNid, Boolean.TRUE.equals(voted))
        );
    }
    public String getVoteCount() {
        return mVoteCount;
    }

    /**
     * Changes the count without notifying; among the setters, only setHasVoted and
     * setVotedInappropriate notify.
     */
    public void setVoteCount(String voteCount) { mVoteCount = voteCount; }

    public Boolean getHasVoted() {
        return mHasVoted;
    }

    /**
     * Reports COMMENT_VOTED_UP with the nid and the value as given, so unlike
     * setVotedInappropriate it passes a null on unchanged.
     */
    public void setHasVoted(Boolean hasVoted) {
        mHasVoted = hasVoted;
        setChanged();
        notifyObservers(
                new CustomObservableData(
                        ObservableTypes.COMMENT_VOTED_UP,
                        mNid, hasVoted)
        );
    }
    public String getImage() {
        return mImage;
    }
    public String getImageBaseUrl() {
        return mImageBaseUrl;
    }
    public Boolean getImageIsExternal() {
        return mImageIsExternal;
    }

}
