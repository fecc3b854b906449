/*
 * Holds a titled link decoded from the JSON keys title and href, and carries it through Parcels as
 * two strings, title before href.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ResourceInfo implements Parcelable
{
	@SerializedName("title")
	private String mTitle;

	@SerializedName("href")
	private String mHref;

	/**
	 * Private, so rebuilding from a Parcel goes through CREATOR. The read order must match
	 * writeToParcel, or title and href swap.
	 */
	private ResourceInfo(Parcel in)
	{
		this.mTitle = in.readString();
		this.mHref = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mTitle);
		dest.writeString(this.mHref);
	}

	public static final Parcelable.Creator<ResourceInfo> CREATOR = new Parcelable.Creator<ResourceInfo>()
	{
		@Override
		public ResourceInfo createFromParcel(Parcel source)
		{
			return new ResourceInfo(source);
		}

		@Override
		public ResourceInfo[] newArray(int size)
		{
			return new ResourceInfo[size];
		}
	};

	public String getTitle()
	{
		return mTitle;
	}

	public String getHref()
	{
		return mHref;
	}
}
