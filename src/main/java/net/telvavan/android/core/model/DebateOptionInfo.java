/*
 * Holds one debate option decoded from the JSON keys chid, text and vote_count, and passes it
 * between Android components as a Parcelable. The Parcel constructor reads the fields in the same
 * order writeToParcel writes them: chid, then text, then vote count.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DebateOptionInfo implements Parcelable
{
	@SerializedName("chid")
	private int mOptionChid;

	@SerializedName("text")
	private String mOptionText;

	@SerializedName("vote_count")
	private int mOptionVoteCount;

	/**
	 * Private, so rebuilding from a Parcel goes only through CREATOR. Any change to the field
	 * order here needs the same change in writeToParcel.
	 */
	private DebateOptionInfo(Parcel in)
	{
		this.mOptionChid = in.readInt();
		this.mOptionText = in.readString();
		this.mOptionVoteCount = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.mOptionChid);
		dest.writeString(this.mOptionText);
		dest.writeInt(this.mOptionVoteCount);
	}

	public static final Parcelable.Creator<DebateOptionInfo> CREATOR = new Parcelable.Creator<DebateOptionInfo>()
	{
		@Override
		public DebateOptionInfo createFromParcel(Parcel source)
		{
			return new DebateOptionInfo(source);
		}

		@Override
		public DebateOptionInfo[] newArray(int size)
		{
			return new DebateOptionInfo[size];
		}
	};

	public int getOptionId()
	{
		return mOptionChid;
	}

	public String getOptionText()
	{
		return mOptionText;
	}

	public int getOptionVoteCount()
	{
		return mOptionVoteCount;
	}

	/**
	 * Only the vote count has a setter, so a local tally can change while the id and text stay
	 * fixed.
	 */
	public void setOptionVotecCount(int count)
	{
		mOptionVoteCount = count;
	}
}
