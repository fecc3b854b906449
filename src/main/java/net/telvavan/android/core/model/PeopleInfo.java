/*
 * Holds a person profile decoded from JSON: id, names, title, company, image metadata, two flags
 * and a list of styled images. It passes this profile between Android components as a Parcelable.
 * The Parcel constructor and writeToParcel mirror each other field for field, sending both
 * booleans as text and the styled images last as a typed list. Getters expose only part of the
 * fields.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PeopleInfo implements Parcelable
{
	@SerializedName("uid")
	private String mUid;

	@SerializedName("name")
	private String mName;

	@SerializedName("first_name")
	private String mFirstName;

	@SerializedName("last_name")
	private String mLastName;

	@SerializedName("screen_name")
	private String mScreenName;

	@SerializedName("title")
	private String mTitle;

	@SerializedName("company")
	private String mCompany;

	@SerializedName("image")
	private String mImage;

	/**
	 * This field and the other unannotated ones have no SerializedName, so no JSON key is mapped
	 * to them explicitly. They still travel through the Parcel with the rest.
	 */
	private String mImageBaseUrl;

	@SerializedName("image_width")
	private String mImageWidth;

	@SerializedName("image_height")
	private String mImageHeight;

	private String mImageMimetype;

	private String mImageFilesize;

	private String mImageCreated;

	@SerializedName("image_is_external")
	private boolean mImageIsExternal;

	@SerializedName("credit_only_user")
	private boolean mCreditOnlyUser;

	/**
	 * Initialized at declaration so readTypedList in the Parcel constructor has a non-null list to
	 * fill. Field initializers run before the constructor body.
	 */
	private List<StyledImageInfo> mStyledImages = new ArrayList<>();

	private PeopleInfo(Parcel in)
	{
		this.mUid = in.readString();
		this.mName = in.readString();
		this.mFirstName = in.readString();
		this.mLastName = in.readString();
		this.mScreenName = in.readString();
		this.mTitle = in.readString();
		this.mCompany = in.readString();
		this.mImage = in.readString();
		this.mImageBaseUrl = in.readString();
		this.mImageWidth = in.readString();
		this.mImageHeight = in.readString();
		this.mImageMimetype = in.readString();
		this.mImageFilesize = in.readString();
		this.mImageCreated = in.readString();
		// The flags arrive as the strings written by String.valueOf, so "true" gives true and
		// "false" gives false. Any other text, including a null string, parses as false.
		this.mImageIsExternal = Boolean.parseBoolean(in.readString());
		this.mCreditOnlyUser = Boolean.parseBoolean(in.readString());
		// Read last because writeToParcel writes the list last. Each element is rebuilt with
		// StyledImageInfo.CREATOR.
		in.readTypedList(this.mStyledImages, StyledImageInfo.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.mUid);
		dest.writeString(this.mName);
		dest.writeString(this.mFirstName);
		dest.writeString(this.mLastName);
		dest.writeString(this.mScreenName);
		dest.writeString(this.mTitle);
		dest.writeString(this.mCompany);
		dest.writeString(this.mImage);
		dest.writeString(this.mImageBaseUrl);
		dest.writeString(this.mImageWidth);
		dest.writeString(this.mImageHeight);
		dest.writeString(this.mImageMimetype);
		dest.writeString(this.mImageFilesize);
		dest.writeString(this.mImageCreated);
		dest.writeString(String.valueOf(this.mImageIsExternal));
		dest.writeString(String.valueOf(this.mCreditOnlyUser));
		dest.writeTypedList(mStyledImages);
	}

	public static final Parcelable.Creator<PeopleInfo> CREATOR = new Parcelable.Creator<PeopleInfo>()
	{
		@Override
		public PeopleInfo createFromParcel(Parcel source)
		{
			return new PeopleInfo(source);
		}

		@Override
		public PeopleInfo[] newArray(int size)
		{
			return new PeopleInfo[size];
		}
	};

	public String getUid()
	{
		return mUid;
	}

	public String getFirstName()
	{
		return mFirstName;
	}

	public String getLastName()
	{
		return mLastName;
	}

	public String getScreenName()
	{
		return mScreenName;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getCompany()
	{
		return mCompany;
	}

	public String getImage()
	{
		return mImage;
	}

	public String getImageBaseUrl()
	{
		return mImageBaseUrl;
	}

	public boolean getImageIsExternal()
	{
		return mImageIsExternal;
	}
}
