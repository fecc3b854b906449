/*
 * Holds four profile visibility flags decoded from JSON and passes them through Parcels as one
 * byte each, 1 for true and 0 for false. The public no-argument constructor leaves every flag
 * false.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrivacySettingsInfo implements Parcelable
{
	@SerializedName("showFollowed")
	private boolean mShowFollowedStories;

	@SerializedName("showComments")
	private boolean mShowComments;

	@SerializedName("showFollowers")
	private boolean mShowFollower;

	@SerializedName("showFollowing")
	private boolean mShowFollowing;

	public PrivacySettingsInfo() {}

	/**
	 * Reads in the order writeToParcel uses: followed stories, comments, followers, following. Any
	 * non-zero byte counts as true.
	 */
	PrivacySettingsInfo(Parcel in)
	{
		this.mShowFollowedStories = in.readByte() != 0;
		this.mShowComments = in.readByte() != 0;
		this.mShowFollower = in.readByte() != 0;
		this.mShowFollowing = in.readByte() != 0;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public boolean isShowFollowedStories()
	{
		return mShowFollowedStories;
	}

	public boolean isShowComments()
	{
		return mShowComments;
	}

	public boolean isShowFollowing()
	{
		return mShowFollowing;
	}

	public boolean isShowFollower()
	{
		return mShowFollower;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeByte((byte) (this.mShowFollowedStories ? 1 : 0));
		dest.writeByte((byte) (this.mShowComments ? 1 : 0));
		// Followers goes third, ahead of following, although the getters list them the other way
		// round. The Parcel constructor reads this same order.
		dest.writeByte((byte) (this.mShowFollower ? 1 : 0));
		dest.writeByte((byte) (this.mShowFollowing ? 1 : 0));
	}

	public static final Parcelable.Creator<PrivacySettingsInfo> CREATOR
			= new Parcelable.Creator<PrivacySettingsInfo>()
	{
		public PrivacySettingsInfo createFromParcel(Parcel source)
		{
			return new PrivacySettingsInfo(source);
		}

		public PrivacySettingsInfo[] newArray(int size)
		{
			return new PrivacySettingsInfo[size];
		}
	};
}
