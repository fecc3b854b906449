/*
 * Holds a user profile that Gson fills from the JSON keys named in the @SerializedName
 * annotations, and that Android can pass between components as a Parcelable. writeToParcel and the
 * private Parcel constructor must keep the same order and value types, because a Parcel stores
 * values by position and not by name. Fourteen scalar fields, the privacy settings and the
 * styled-image list go through the Parcel. The follow flags, the comment and story counts, the
 * login token, the image flag and the new-card flag are not written, so a copy rebuilt from a
 * Parcel holds false, 0 or null for them. Most accessors return fields directly, and a few setters
 * change the bio, the screen name and the follow counts in place.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AJPProfileInfo implements Parcelable {
    public final static String TAG = "AJPProfileInfo";

    @SerializedName("firstName")
    private String mFirstName;

    @SerializedName("lastName")
    private String mLastName;

    @SerializedName("screenName")
    private String mScreenName;

    @SerializedName("fbName")
    private String mFbName;

    @SerializedName("twitterName")
    private String mTwitterName;

    @SerializedName("uid")
    private int mUid;

    @SerializedName("uuid")
    private String mUUid;

    @SerializedName("fbId")
    private String mFacebookId;

    @SerializedName("twitterId")
    private String mTwitterId;

    @SerializedName("image")
    private String mProfileImageUrl;

    @SerializedName("biography")
    private String mProfileBio;

    @SerializedName("smsNo")
    private String mPhoneNumber;

    @SerializedName("followersCount")
    private int mFollowerCount;

    @SerializedName("followingCount")
    private int mFollowingCount;

    
    /**
     * Has no JSON key annotation, no setter and is not parcelled; getNotifyNewCardFollowedStack
     * reports it.
     */
    private boolean mNewCardFollowedStack;

    /**
     * Starts as an empty list so the Parcel constructor can fill it with readTypedList, which
     * needs an existing list and does not create one.
     */
    @SerializedName("styledImages")
    private List<StyledImageInfo> mStyledImages = new ArrayList<StyledImageInfo>();

    @SerializedName("commentsCount")
    private int mCommentsCount;

    @SerializedName("followingStoriesCount")
    private int mFollowingStoriesCount;

    /**
     * Defaults to an empty PrivacySettingsInfo, but the Parcel constructor replaces it with
     * whatever writeToParcel wrote, null included.
     */
    @SerializedName("privacySettings")
    private PrivacySettingsInfo privacySettings = new PrivacySettingsInfo();

    /**
     * The Parcelable contract needs this static field: Android uses it to rebuild instances from a
     * Parcel and to allocate arrays of them.
     */
    public static final Creator<AJPProfileInfo> CREATOR = new Creator<AJPProfileInfo>() {
        public AJPProfileInfo createFromParcel(Parcel source) {
            return new AJPProfileInfo(source);
        }

        public AJPProfileInfo[] newArray(int size) {
            return new AJPProfileInfo[size];
        }
    };

    @SerializedName("isFollowedByLoggedInUser")
    private boolean mIsFollowedByLoggedInUser;

    @SerializedName("isFollowingLoggedInUser")
    private boolean mIsFollowingLoggedInUser;

    /**
     * Has no JSON key annotation and is not parcelled; isImageExternal reports it.
     */
    private boolean mImageIsExternal;

	@SerializedName("loginToken")
    private String mLoginToken;

    /**
     * Reads values in the order writeToParcel writes them: five strings, the uid int, seven
     * strings, two ints, the privacy settings, then the styled images. A read that is moved or has
     * a changed type shifts every later value.
     */
    private AJPProfileInfo(Parcel source) {
        mFirstName = source.readString();
        mLastName = source.readString();
        mScreenName = source.readString();
        mFbName = source.readString();
        mTwitterName = source.readString();
        mUid = source.readInt();
        mUUid = source.readString();
        mFacebookId = source.readString();
        mTwitterId = source.readString();
        mProfileImageUrl = source.readString();
        mProfileBio = source.readString();
        mPhoneNumber = source.readString();
        mFollowerCount = source.readInt();
        mFollowingCount = source.readInt();
        // Passes the class loader of PrivacySettingsInfo so the Parcel can create that type, and a
        // null that was written comes back as null.
        privacySettings = source.readParcelable(PrivacySettingsInfo.class.getClassLoader());
        source.readTypedList(mStyledImages, StyledImageInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here pairs with the read at the same position in the Parcel constructor, so a new
     * field must be added to both at the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mScreenName);
        dest.writeString(mFbName);
        dest.writeString(mTwitterName);
        dest.writeInt(mUid);
        dest.writeString(mUUid);
        dest.writeString(mFacebookId);
        dest.writeString(mTwitterId);
        dest.writeString(mProfileImageUrl);
        dest.writeString(mProfileBio);
        dest.writeString(mPhoneNumber);
        dest.writeInt(mFollowerCount);
        dest.writeInt(mFollowingCount);
        dest.writeParcelable(privacySettings, flags);
        dest.writeTypedList(mStyledImages);
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getFbName() {
        return mFbName;
    }

    public String getTwitterName() {
        return mTwitterName;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getProfileImageUrl() {
        return mProfileImageUrl;
    }

    public String getProfileBio() {
        return mProfileBio;
    }

    public void setProfileBio(String bio) {
        mProfileBio = bio;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public int getNumberOfFollowers() {
        return mFollowerCount;
    }

    public void setNumberOfFollowers(int count) {
        mFollowerCount = count;
    }

    public int getNumberOfFollowing() {
        return mFollowingCount;
    }

    public void setNumberOfFollowing(int count) {
        mFollowingCount = count;
    }

    public boolean getNotifyNewCardFollowedStack() {
        return mNewCardFollowedStack;
    }

    /**
     * Returns the stored list itself, so any change a caller makes also changes this profile.
     */
    public List<StyledImageInfo> getStyledImages() {
        return mStyledImages;
    }

    public String getScreenName() {
        return mScreenName;
    }

    
    public void setScreenName(String value) {
        mScreenName = value;
    }

    public String getTwitterId() {
        return mTwitterId;
    }

    public String getFacebookId() {
        return mFacebookId;
    }

    public int getUid() {
        return mUid;
    }

    public boolean isImageExternal() {
        return mImageIsExternal;
    }

    public boolean getIsFollowedByLoggedInUser() {
        return mIsFollowedByLoggedInUser;
    }

    public boolean getIsFollowingLoggedInUser() {
        return mIsFollowingLoggedInUser;
    }

    public int getCommentsCount() {
        return mCommentsCount;
    }

    public int getFollowingStoriesCount() {
        return mFollowingStoriesCount;
    }

    public PrivacySettingsInfo getPrivacySettings() {
        return privacySettings;
    }
    
    public String getUUid() {
        return mUUid;
    }

	/**
	 * Not written to the Parcel, so a copy rebuilt from a Parcel returns null here.
	 */
	public String getLoginToken() {
		return mLoginToken;
	}

}
