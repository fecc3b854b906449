/*
 * Holds a compact user summary for lists. Gson can fill it from JSON, or one of four constructors
 * can convert a profile, an activity-feed item, a comment record or a people record into the same
 * shape. Each converter uses the source's screen name when it is not empty, and otherwise joins
 * the first and last names with a space. Fields the source lacks get fixed values, such as "N/A"
 * for the following count and false for both follow flags. The Parcel constructor and
 * writeToParcel pass the ten JSON fields in one order and store booleans as single bytes.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class AJPUserItemInfo implements Parcelable {

	public final static String TAG = "AJPUserItemInfo";

	@SerializedName("userId")
	private String mUid;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("screenName")
	private String mScreenName;

	@SerializedName("isFollowedByLoggedInUser")
	private boolean mIsFollowedByLoggedInUser;

	@SerializedName("isFollowingLoggedInUser")
	private boolean mIsFollowingLoggedInUser;

	@SerializedName("followingCount")
	private String mFollowingCount;

	@SerializedName("isTelvaVanEmployee")
	private boolean mIsEmployee;

	@SerializedName("imageIsExternal")
	private boolean mImageIsExternal;

	@SerializedName("image")
	private String mImage;

	@SerializedName("imageBaseUrl")
	private String mImageBaseUrl;

	/**
	 * Not parcelled and has no setter in this class; getViewType returns it.
	 */
	private ViewTypes mViewType = ViewTypes.DEFAULT;

	public enum ViewTypes {
		DEFAULT, HEADER,
	}

	public static final Creator<AJPUserItemInfo> CREATOR = new Creator<AJPUserItemInfo>() {
		public AJPUserItemInfo createFromParcel(Parcel source) {
			return new AJPUserItemInfo(source);
		}
		public AJPUserItemInfo[] newArray(int size) {
			return new AJPUserItemInfo[size];
		}
	};

	/**
	 * Used when an empty item is needed, for example by Gson; strings start null and booleans
	 * false.
	 */
	public AJPUserItemInfo() {
	}

	/**
	 * Each boolean is read as a byte, and any non-zero value counts as true, matching the 1 or 0
	 * that writeToParcel writes.
	 */
	private AJPUserItemInfo(Parcel source) {
		mUid = source.readString();
		mTitle = source.readString();
		mScreenName = source.readString();
		mIsFollowedByLoggedInUser = source.readByte() != 0;
		mIsFollowingLoggedInUser = source.readByte() != 0;
		mFollowingCount = source.readString();
		mIsEmployee = source.readByte() != 0;
		mImageIsExternal = source.readByte() != 0;
		mImage = source.readString();
		mImageBaseUrl = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUid);
		dest.writeString(mTitle);
		dest.writeString(mScreenName);
		dest.writeByte((byte) (mIsFollowedByLoggedInUser ? 1 : 0));
		dest.writeByte((byte) (mIsFollowingLoggedInUser ? 1 : 0));
		dest.writeString(mFollowingCount);
		dest.writeByte((byte) (mIsEmployee ? 1 : 0));
		dest.writeByte((byte) (mImageIsExternal ? 1 : 0));
		dest.writeString(mImage);
		dest.writeString(mImageBaseUrl);
	}

	/**
	 * The int uid becomes its decimal string, so 42 becomes "42". The single profile image URL
	 * fills both mImage and mImageBaseUrl.
	 */
	public AJPUserItemInfo(AJPProfileInfo profileItem) {
		mUid = String.valueOf(profileItem.getUid());
		mTitle = "N/A";
		// TextUtils.isEmpty treats null and "" the same way, so either one picks the fallback;
		// first name "X" and last name "Y" give "X Y".
		if (!TextUtils.isEmpty(profileItem.getScreenName())) {
			mScreenName = profileItem.getScreenName();
		} else {
			mScreenName = profileItem.getFirstName() + " " + profileItem.getLastName();
		}
		mIsFollowedByLoggedInUser = false;
		mIsFollowingLoggedInUser = false;
		mFollowingCount = "N/A";
		mIsEmployee = false;
		mImageIsExternal = false;
		mImage = profileItem.getProfileImageUrl();
		mImageBaseUrl = profileItem.getProfileImageUrl();
	}

	public AJPUserItemInfo(ActivityFeedItemInfo userItem) {
		mUid = String.valueOf(userItem.getUserId());
		mTitle = userItem.getTitle();
		if (!TextUtils.isEmpty(userItem.getScreenName())) {
			mScreenName = userItem.getScreenName();
		} else {
			mScreenName = userItem.getFirstName() + " " + userItem.getLastName();
		}
		mIsFollowedByLoggedInUser = false;
		mIsFollowingLoggedInUser = false;
		mFollowingCount = "N/A";
		mIsEmployee = false;
		// The feed item's image can be null. In that case mImage is null, mImageBaseUrl is "N/A"
		// and the external flag is false.
		ActivityFeedImageInfo image = userItem.getImageInfo();
		mImage = image != null ? image.getImage() : null;
		mImageBaseUrl = image != null ? image.getImageBaseUrl() : "N/A";
		// Boolean.TRUE.equals turns a null Boolean into false instead of failing on unboxing.
		mImageIsExternal = image != null && Boolean.TRUE.equals(image.getImageIsExternal());
	}

	public AJPUserItemInfo(CommentInfo userItem) {
		mUid = userItem.getUid();
		mTitle = "N/A";
		if (!TextUtils.isEmpty(userItem.getScreenName())) {
			mScreenName = userItem.getScreenName();
		} else {
			mScreenName = userItem.getFirstName() + " " + userItem.getLastName();
		}
		mIsFollowedByLoggedInUser = false;
		mIsFollowingLoggedInUser = false;
		mFollowingCount = "N/A";
		mIsEmployee = false;
		// Only an explicit true marks the image as external; null and false both give false.
		mImageIsExternal = Boolean.TRUE.equals(userItem.getImageIsExternal());
		mImage = userItem.getImage();
		mImageBaseUrl = userItem.getImageBaseUrl();
	}

	public AJPUserItemInfo(PeopleInfo peopleItem) {
		mUid = peopleItem.getUid();
		mTitle = peopleItem.getTitle();
		if (!TextUtils.isEmpty(peopleItem.getScreenName())) {
			mScreenName = peopleItem.getScreenName();
		} else {
			mScreenName = peopleItem.getFirstName() + " " + peopleItem.getLastName();
		}
		mIsFollowedByLoggedInUser = false;
		mIsFollowingLoggedInUser = false;
		mFollowingCount = "N/A";
		// Of the four converters, only the people conversion marks the user as an employee.
		mIsEmployee = true;
		mImageIsExternal = peopleItem.getImageIsExternal();
		mImage = peopleItem.getImage();
		mImageBaseUrl = peopleItem.getImageBaseUrl();
	}

	public int describeContents() {
		return 0;
	}

	public String getUid() {
		return mUid;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getScreenName() {
		return mScreenName;
	}

	/**
	 * This is the only setter, and it lets a caller update the follow state that every converter
	 * sets to false.
	 */
	public void setIsFollowedByLoggedInUser(boolean isFollowed) {
		mIsFollowedByLoggedInUser = isFollowed;
	}

	public boolean getIsFollowedByLoggedInUser() {
		return mIsFollowedByLoggedInUser;
	}

	public String getFollowingCount() {
		return mFollowingCount;
	}

	public boolean getIsEmployee() {
		return mIsEmployee;
	}

	public String getImage() {
		return mImage;
	}

	public boolean isImageExternal() {
		return mImageIsExternal;
	}

	public ViewTypes getViewType() {
		return mViewType;
	}
}
