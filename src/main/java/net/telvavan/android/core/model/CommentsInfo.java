/*
 * Holds one page of comments with its paging strings and comment count, and relays to its own
 * observers every notification from objects it observes. It is parcelled with the paging strings
 * first and the comment list last, in the same order on both sides.
 */
package net.telvavan.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.telvavan.android.core.CustomObservable;

public class CommentsInfo extends CustomObservable implements Parcelable, Observer {
    private String mPage;
    private String mPageSize;
    private String mNextPage;
    private String mPreviousPage;
    private String mCommentCount;

    private List<CommentInfo> mComments = new ArrayList<>();

    public CommentsInfo() { }

    // ** This constructor reads and creates CommentsInfo from Parcel ** //
    private CommentsInfo(Parcel in) {
        // Note: this way of reading Parcel must be in same order as writeToParcel method
        mPage = in.readString();
        mPageSize = in.readString();
        mNextPage = in.readString();
        mPreviousPage = in.readString();
        mCommentCount = in.readString();
        // A fresh list replaces the initialised one before readTypedList fills it, so the result
        // holds only the parcelled comments.
        mComments = new ArrayList<>();
        in.readTypedList(mComments, CommentInfo.CREATOR);
    }

    public static final Creator<CommentsInfo> CREATOR = new Creator<CommentsInfo>() {
        public CommentsInfo createFromParcel(Parcel in) {
            return new CommentsInfo(in);
        }

        public CommentsInfo[] newArray(int size) {
            return new CommentsInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
       // Note: the order of these data MUST match CREATOR.createFromParcel method
       dest.writeString(mPage);
       dest.writeString(mPageSize);
       dest.writeString(mNextPage);
       dest.writeString(mPreviousPage);
       dest.writeString(mCommentCount);
       dest.writeTypedList(mComments);
    }

    public void setCommentCount(String commentCount) {
        mCommentCount = commentCount;
    }

    /**
     * Stores the list as given, without registering this object as an observer of its comments.
     */
    public void setComments(List<CommentInfo> comments) {mComments = comments;}

    public void setNextPage(String nextPage) {
        mNextPage = nextPage;
    }

    @Override
    public void update(Observable observable, Object data) {
        setChanged();
        notifyObservers(data);
    }
}
