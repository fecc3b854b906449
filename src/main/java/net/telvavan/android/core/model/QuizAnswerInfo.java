/*
 * Records one answer to a quiz question: the question nid, the chosen alternative id and whether
 * the answer was correct. These are mapped to JSON keys and carried through Parcels. A public
 * no-argument constructor and setters let callers build an answer field by field.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuizAnswerInfo implements Parcelable
{
	@SerializedName("question_nid")
	private int mQuestionNid;

	@SerializedName("alternatives_id")
	private int mAlternativesId;

	/**
	 * A boxed Boolean, so it can be null until it is set.
	 */
	@SerializedName("is_correct_answer")
	private Boolean mIsCorrectAnswer;

	public QuizAnswerInfo() {}

	private QuizAnswerInfo(Parcel in)
	{
		this.mQuestionNid = in.readInt();
		this.mAlternativesId = in.readInt();
		// The flag travels as text, so true and false round-trip. A null value, however, is
		// written as "null" and comes back as false.
		this.mIsCorrectAnswer = Boolean.parseBoolean(in.readString());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.mQuestionNid);
		dest.writeInt(this.mAlternativesId);
		dest.writeString(String.valueOf(this.mIsCorrectAnswer));
	}

	public static final Parcelable.Creator<QuizAnswerInfo> CREATOR = new Parcelable.Creator<QuizAnswerInfo>()
	{
		@Override
		public QuizAnswerInfo createFromParcel(Parcel source)
		{
			return new QuizAnswerInfo(source);
		}

		@Override
		public QuizAnswerInfo[] newArray(int size)
		{
			return new QuizAnswerInfo[size];
		}
	};

	public int getQuestionNid()
	{
		return mQuestionNid;
	}

	public void setQuestionNid(int questionNid)
	{
		this.mQuestionNid = questionNid;
	}

	public int getAlternativesId()
	{
		return mAlternativesId;
	}

	public void setAlternativesId(int alternativesId)
	{
		this.mAlternativesId = alternativesId;
	}

	public Boolean getIsCorrectAnswer()
	{
		return mIsCorrectAnswer;
	}

	public void setIsCorrectAnswer(Boolean isCorrectAnswer)
	{
		this.mIsCorrectAnswer = isCorrectAnswer;
	}
}
