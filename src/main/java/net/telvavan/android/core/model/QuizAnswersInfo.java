/*
 * Collects a user's quiz answers together with a question count and a correct-answer tally, and
 * carries all three through Parcels. Callers add answers one at a time and raise the tally with
 * increaseCorrectAnswersCount. Neither count is derived from the list.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QuizAnswersInfo implements Parcelable
{
	private Integer mQuestionCount = 0;
	/**
	 * Copies the value of mQuestionCount at construction, which is 0 because initializers run in
	 * declaration order. Later calls to setQuestionCount do not change it.
	 */
	private Integer mCorrectAnswersCount = mQuestionCount;
	private final List<QuizAnswerInfo> mQuizAnswerInfo;

	public QuizAnswersInfo()
	{
		mQuizAnswerInfo = new ArrayList<>();
	}

	private QuizAnswersInfo(Parcel in)
	{
		mQuestionCount = in.readInt();
		mCorrectAnswersCount = in.readInt();
		mQuizAnswerInfo = new ArrayList<>();
		in.readTypedList(this.mQuizAnswerInfo, QuizAnswerInfo.CREATOR);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Both counts are unboxed here, so neither may be null when the object is parceled. A null
		// passed through a setter makes this throw NullPointerException.
		dest.writeInt(mQuestionCount);
		dest.writeInt(mCorrectAnswersCount);
		dest.writeTypedList(this.mQuizAnswerInfo);
	}

	public static final Creator<QuizAnswersInfo> CREATOR = new Creator<QuizAnswersInfo>()
	{
		@Override
		public QuizAnswersInfo createFromParcel(Parcel source)
		{
			return new QuizAnswersInfo(source);
		}

		@Override
		public QuizAnswersInfo[] newArray(int size)
		{
			return new QuizAnswersInfo[size];
		}
	};

	public List<QuizAnswerInfo> getQuizAnswerInfo()
	{
		return mQuizAnswerInfo;
	}

	public void addQuizAnswerInfo(QuizAnswerInfo quizAnswerInfo)
	{
		mQuizAnswerInfo.add(quizAnswerInfo);
	}

	public Integer getQuestionCount()
	{
		return mQuestionCount;
	}

	public void setQuestionCount(Integer questionCount)
	{
		this.mQuestionCount = questionCount;
	}

	public Integer getCorrectAnswersCount()
	{
		return mCorrectAnswersCount;
	}

	public void setCorrectAnswersCount(Integer correctAnswersCount)
	{
		this.mCorrectAnswersCount = correctAnswersCount;
	}

	public void increaseCorrectAnswersCount()
	{
		mCorrectAnswersCount++;
	}
}
