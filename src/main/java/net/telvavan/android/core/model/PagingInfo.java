/*
 * Describes one page of a paged JSON response: total item count, current page, pager maximum, a
 * next-page value and a request landmark. It can travel as a Parcelable and also through Java
 * serialization. Only the total, next page and landmark have getters.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PagingInfo implements Parcelable, Serializable
{
	@SerializedName("itemsTotal")
	private int mItemsTotal;

	@SerializedName("page")
	private int mPage;

	@SerializedName("pagerMax")
	private int mPagerMax;

	@SerializedName("nextPage")
	private String mNextPage;

	@SerializedName("requestLandmark")
	private String mRequestLandmark;

	/**
	 * Reads three ints and then two strings, the exact order writeToParcel uses. A null string
	 * field survives the round trip as null.
	 */
	private PagingInfo(Parcel in)
	{
		this.mItemsTotal = in.readInt();
		this.mPage = in.readInt();
		this.mPagerMax = in.readInt();
		this.mNextPage = in.readString();
		this.mRequestLandmark = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.mItemsTotal);
		dest.writeInt(mPage);
		dest.writeInt(mPagerMax);
		dest.writeString(mNextPage);
		dest.writeString(mRequestLandmark);
	}

	public static final Parcelable.Creator<PagingInfo> CREATOR = new Parcelable.Creator<PagingInfo>()
	{
		@Override
		public PagingInfo createFromParcel(Parcel source)
		{
			return new PagingInfo(source);
		}

		@Override
		public PagingInfo[] newArray(int size)
		{
			return new PagingInfo[size];
		}
	};

	public int getItemsTotal()
	{
		return mItemsTotal;
	}

	public String getNextPage()
	{
		return mNextPage;
	}

	public String getRequestLandmark()
	{
		return mRequestLandmark;
	}
}
