/*
 * Holds the totals and voted flags for four reactions decoded from JSON, one ReactionMeta per key.
 * Each getter stamps its meta with a type number and emoji text before returning it, so those two
 * fields are set only after a getter has run. The class is Serializable but not Parcelable.
 */
package net.telvavan.android.core.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReactionInfo implements Serializable
{
	public static final String KEY_HAPPY = "happy";
	public static final String KEY_WOW = "wow";
	public static final String KEY_SAD = "sad";
	public static final String KEY_ANGRY = "angry";

	/**
	 * Type numbers do not follow declaration order: happy is 0, sad 1, wow 2 and angry 3.
	 */
	public static final int TYPE_HAPPY = 0;
	public static final int TYPE_WOW = 2;
	public static final int TYPE_SAD = 1;
	public static final int TYPE_ANGRY = 3;

	@SerializedName("happy")
	private ReactionMeta mHappy;

	@SerializedName("wow")
	private ReactionMeta mWow;

	@SerializedName("sad")
	private ReactionMeta mSad;

	@SerializedName("angry")
	private ReactionMeta mAngry;

	/**
	 * Throws NullPointerException if the JSON had no happy object, since mHappy is then null. The
	 * other three getters follow the same rule for their own key.
	 */
	public ReactionMeta getHappyMeta()
	{
		mHappy.setType(TYPE_HAPPY);
		mHappy.setEmojiText(KEY_HAPPY);
		return mHappy;
	}

	public ReactionMeta getWowMeta()
	{
		mWow.setType(TYPE_WOW);
		mWow.setEmojiText(KEY_WOW);
		return mWow;
	}

	public ReactionMeta getSadMeta()
	{
		mSad.setType(TYPE_SAD);
		mSad.setEmojiText(KEY_SAD);
		return mSad;
	}

	public ReactionMeta getAngryMeta()
	{
		mAngry.setType(TYPE_ANGRY);
		mAngry.setEmojiText(KEY_ANGRY);
		return mAngry;
	}

	public static class ReactionMeta implements Serializable
	{
		@SerializedName("total")
		private int mTotal;

		@SerializedName("voted")
		private boolean mVoted;

		private int mType;
		private String mText;

		private ReactionMeta() {}

		public void setType(int type)
		{
			mType = type;
		}

		public int getType()
		{
			return mType;
		}

		public void setEmojiText(String emojiText)
		{
			mText = emojiText;
		}

		public String getEmojiText()
		{
			return mText;
		}

		public int getTotal()
		{
			return mTotal;
		}
	}
}
