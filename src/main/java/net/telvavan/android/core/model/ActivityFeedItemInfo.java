/*
 * Holds one activity-feed entry: a type and card type, user, card and stack ids, a count, names
 * and screen name, hashtag, timestamp, title, comment, an extra value and text, and a nested image
 * description. Gson fills it from JSON and it can be passed as a Parcelable; it also extends
 * CustomObservable. Only the type and the timestamp can change after creation, through setType and
 * setTimestamp. AJPUserItemInfo reads its user id, names, title and image from this type.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import net.telvavan.android.core.CustomObservable;

public class ActivityFeedItemInfo extends CustomObservable implements
		Parcelable {

	@SerializedName("cardType")
	private String mCardType;

	@SerializedName("type")
	private String mType;

	@SerializedName("userId")
	private int mUserId;

	@SerializedName("cardId")
	private int mCardId;

	@SerializedName("stackId")
	private int mStackId;

	@SerializedName("count")
	private int mCount;

	@SerializedName("formattingString")
	private String mFormattingString;

	@SerializedName("firstName")
	private String mFirstName;

	@SerializedName("lastName")
	private String mLastName;

	@SerializedName("hashtag")
	private String mHashtag;

	@SerializedName("timestamp")
	private String mDate;

	@SerializedName("extra")
	private String mExtraValue;

	/**
	 * Unlike the fields around it, it has no JSON key annotation, but it is still written to and
	 * read from the Parcel.
	 */
	private String mExtraText;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("comment")
	private String mComment;

	@SerializedName("screenName")
	private String mScreenName;

	/**
	 * A nested JSON object that Gson parses into ActivityFeedImageInfo; it may be null, which
	 * AJPUserItemInfo checks before using it.
	 */
	@SerializedName("image")
	private ActivityFeedImageInfo mImageInfo;

	public static final Creator<ActivityFeedItemInfo> CREATOR = new Creator<ActivityFeedItemInfo>() {
		public ActivityFeedItemInfo createFromParcel(Parcel source) {
			return new ActivityFeedItemInfo(source);
		}

		public ActivityFeedItemInfo[] newArray(int size) {
			return new ActivityFeedItemInfo[size];
		}
	};

	public ActivityFeedItemInfo() {

	}

	/**
	 * The read order differs from the declaration order and only has to match writeToParcel, so a
	 * new field belongs at the same position in both.
	 */
	private ActivityFeedItemInfo(Parcel source) {
		mCardType = source.readString();
		mComment = source.readString();
		mDate = source.readString();
		mScreenName = source.readString();
		mFirstName = source.readString();
		mFormattingString = source.readString();
		mHashtag = source.readString();
		mLastName = source.readString();
		mTitle = source.readString();
		mType = source.readString();
		mUserId = source.readInt();
		mCardId = source.readInt();
		mStackId = source.readInt();
		mCount = source.readInt();
		mExtraValue = source.readString();
		mExtraText = source.readString();
		// Uses the class loader of ActivityFeedImageInfo so the Parcel can create that type; a
		// null image that was written comes back as null.
		mImageInfo = source.readParcelable(ActivityFeedImageInfo.class.getClassLoader());
	}

	public String getTimestamp() {
		return mDate;
	}

	public void setTimestamp(String date) {
		mDate = date;
	}

	public String getHashTag() {
		return mHashtag;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setType(String type) {
		mType = type;
	}

	public String getType() {
		return mType;
	}

	public String getCardType() {
		return mCardType;
	}

	public int getStackId() {
		return mStackId;
	}

	public String getScreenName() {
		return mScreenName;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getComment() {
		return mComment;
	}

	public String getFormattingString() {
		return mFormattingString;
	}

	public String getExtraValue() {
		return mExtraValue;
	}

	public String getExtraText() {
		return mExtraText;
	}

	public int getUserId() {
		return mUserId;
	}

	public int getCardId() {
		return mCardId;
	}

	/**
	 * Returns the JSON "count" value under a different name.
	 */
	public int getNewCardCount() {
		return mCount;
	}

	public ActivityFeedImageInfo getImageInfo() {
		return mImageInfo;
	}

	public int describeContents() {
		return 0;
	}

	// Written in the same order the parcel constructor reads
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mCardType);
		dest.writeString(mComment);
		dest.writeString(mDate);
		dest.writeString(mScreenName);
		dest.writeString(mFirstName);
		dest.writeString(mFormattingString);
		dest.writeString(mHashtag);
		dest.writeString(mLastName);
		dest.writeString(mTitle);
		dest.writeString(mType);
		dest.writeInt(mUserId);
		dest.writeInt(mCardId);
		dest.writeInt(mStackId);
		dest.writeInt(mCount);
		dest.writeString(mExtraValue);
		dest.writeString(mExtraText);
		dest.writeParcelable(mImageInfo, flags);
	}
}
