/*
 * Holds one quiz question decoded from JSON, with its nid, its title and its list of alternatives.
 * It carries them through Parcels with the alternatives written last as a typed list.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuestionInfo implements Parcelable
{
	@SerializedName("nid")
	private String mNid;

	@SerializedName("title")
	private String mTitle;

	/**
	 * Starts empty so readTypedList in the Parcel constructor has a list to fill in place.
	 */
	@SerializedName("alternatives")
	private List<AlternativeInfo> mAlternatives = new ArrayList<>();

	private QuestionInfo(Parcel in)
	{
		this.mNid = in.readString();
		this.mTitle = in.readString();
		in.readTypedList(this.mAlternatives, AlternativeInfo.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mNid);
		dest.writeString(this.mTitle);
		dest.writeTypedList(this.mAlternatives);
	}

	public static final Parcelable.Creator<QuestionInfo> CREATOR = new Parcelable.Creator<QuestionInfo>()
	{
		@Override
		public QuestionInfo createFromParcel(Parcel source)
		{
			return new QuestionInfo(source);
		}

		@Override
		public QuestionInfo[] newArray(int size)
		{
			return new QuestionInfo[size];
		}
	};

	public String getNid()
	{
		return mNid;
	}

	public String getTitle()
	{
		return mTitle;
	}

	/**
	 * Returns the live list, not a copy. Callers that add or remove alternatives change this
	 * question and what it later writes to a Parcel.
	 */
	public List<AlternativeInfo> getAlternatives()
	{
		return mAlternatives;
	}
}
