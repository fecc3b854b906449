/*
 * Carries a longitude and latitude pair, both kept as strings, across Parcels. The public
 * no-argument constructor leaves both null.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable
{
	private String mLongitude;
	private String mLatitude;

	public LocationInfo() {}

	/**
	 * Reads longitude before latitude, matching writeToParcel. Swapping either side would exchange
	 * the two coordinates.
	 */
	LocationInfo(Parcel in)
	{
		this.mLongitude = in.readString();
		this.mLatitude = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mLongitude);
		dest.writeString(this.mLatitude);
	}

	public static final Parcelable.Creator<LocationInfo> CREATOR = new Parcelable.Creator<LocationInfo>()
	{
		@Override
		public LocationInfo createFromParcel(Parcel source)
		{
			return new LocationInfo(source);
		}

		@Override
		public LocationInfo[] newArray(int size)
		{
			return new LocationInfo[size];
		}
	};

}
