/*
 * Holds a quiz title and its list of questions from JSON and carries them through Parcels. The
 * title goes first, then the questions as a typed list rebuilt with QuestionInfo.CREATOR.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class QuizInfo implements Parcelable
{
	@SerializedName("title")
	private String mTitle;

	@SerializedName("questions")
	private List<QuestionInfo> mQuestions = new ArrayList<>();

	QuizInfo(Parcel in)
	{
		mTitle = in.readString();
		in.readTypedList(mQuestions, QuestionInfo.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mTitle);
		dest.writeTypedList(mQuestions);
	}

	public static final Parcelable.Creator<QuizInfo> CREATOR = new Parcelable.Creator<QuizInfo>()
	{
		@Override
		public QuizInfo createFromParcel(Parcel source)
		{
			return new QuizInfo(source);
		}

		@Override
		public QuizInfo[] newArray(int size)
		{
			return new QuizInfo[size];
		}
	};

	/**
	 * Returns the live list, not a copy, so changes made by callers show up in this quiz and in
	 * its next Parcel write.
	 */
	public List<QuestionInfo> getQuestions()
	{
		return mQuestions;
	}
}
