/*
 * Holds one answer option (its id, text and correctness flag) as filled from JSON by Gson and
 * passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the same three fields in the same order, with the flag carried as text.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AlternativeInfo implements Parcelable {
    @SerializedName("id")
    private String mId;

    @SerializedName("answer")
    private String mAnswer;

    @SerializedName("is_correct_answer")
    private Boolean mIsCorrectAnswer;

    private AlternativeInfo(Parcel in) {
        mId = in.readString();
        mAnswer = in.readString();
        // The flag travels as text, so a null flag is written as "null" and parseBoolean reads it
        // back as false; only a case-insensitive "true" gives true.
        mIsCorrectAnswer = Boolean.parseBoolean(in.readString());
    }

    public static final Parcelable.Creator<AlternativeInfo> CREATOR
            = new Parcelable.Creator<AlternativeInfo>() {
        public AlternativeInfo createFromParcel(Parcel in) {
            return new AlternativeInfo(in);
        }

        public AlternativeInfo[] newArray(int size) {
            return new AlternativeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mAnswer);
        dest.writeString(String.valueOf(mIsCorrectAnswer));
    }

    public String getId() {
        return mId;
    }

    public String getAnswer() {
        return mAnswer;
    }

    public Boolean getIsCorrectAnswer() {
        return mIsCorrectAnswer;
    }
}
