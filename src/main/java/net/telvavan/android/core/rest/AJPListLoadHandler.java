/*
 * Drives page-by-page loading for one list screen. The consumer calls checkNextItemLoad as the
 * user scrolls. When near the end, that method raises the page index and asks RestClient for that
 * page from the endpoint chosen by the list type, and results go to the callback given at
 * construction. setPaginationData supplies the landmark sent with the next request.
 * validateNextPageIndex clears the loading flag only once the adapter count grows, so no further
 * page is requested while a load has not yet added items. reset restarts at page 0 and requests at
 * once.
 */
package net.telvavan.android.core.rest;

import android.util.Log;

import net.telvavan.android.core.AJPBuildConfig;
import net.telvavan.android.core.model.PagingInfo;

import retrofit.Callback;

/**
 * Serves the next page of a list endpoint to the consumer
 *
 */
public class AJPListLoadHandler<T> {

    /**
     * List type passed to the constructor; doNextItemLoad switches on it to pick the RestClient
     * call, and a value outside these constants requests nothing.
     */
    public static final int LATEST = 1;
    public static final int TRENDING = 2;
    public static final int CARD_LIKES = 3;
    public static final int VIDEO = 4;
    public static final int FOLLOWING = 5;
    public static final int ACTIVITIES = 6;
    public static final int COMMENTS = 7;
    public static final int STORY_FOLLOWING = 8;
    public static final int USER_FOLLOWING = 9;
    public static final int USER_COMMENTS = 10;
    public static final int USER_SEARCH = 11;

    private static final String TAG = AJPListLoadHandler.class.getSimpleName();

    /**
     * Upper bound on mPageIndex: once checkNextItemLoad has raised it to 10, scrolling requests
     * nothing more until reset sets it back to 0.
     */
    private static final int MAX_PAGES_TO_LOAD = 10;

    private int mTotalItemCount;
    private PagingInfo mPaginationData;
    private final int mListType;
    private final String mUserId;

    /**
     * Page of the latest request: 0 after construction or reset, raised by one before each
     * scroll-triggered request, so those pages start at 1.
     */
    private int mPageIndex = 0;

    private final RestClient mRestClient;
    private final Callback<T> mCallBack;

    /**
     * True from the moment a page is requested until validateNextPageIndex sees the adapter grow;
     * while true, checkNextItemLoad starts no new request.
     */
    private boolean mLoadingContent;

    private String mUserFollowingScreenMode;

    private String mUserFindString = "";

    public AJPListLoadHandler(AJPBuildConfig aplusBuild, int listType, String userId,
                              Callback<T> restClientCallback) {
        mListType = listType;
        mUserId = userId;
        mCallBack = restClientCallback;
        mRestClient = new RestClient(aplusBuild.AJP_BASE_URL);
        mUserFollowingScreenMode = null;
    }

    /*sets user following screen mode*/
    public void setUserFollowingScreenMode(String mode) {
        mUserFollowingScreenMode = mode;
    }

    /**
     * Checks if we should load another page of items
     */
    public boolean checkNextItemLoad(int threshold, int itemIndex, int totalItems) {
        // Lists with fewer than ten items, including empty ones, never trigger a load.
        if (totalItems == 0 || totalItems < 10) {
            return false;
        }
        // Loads when the items left after itemIndex are at most threshold plus two: with threshold
        // 5 and 30 items, index 23 leaves 7 <= 7 and loads, while index 22 leaves 8 and does not.
        if (mPageIndex < MAX_PAGES_TO_LOAD
                && !mLoadingContent
                && (totalItems - itemIndex) <= (threshold + 2)) {
            mLoadingContent = true;
            ++mPageIndex;
            doNextItemLoad();
        }
        // True both for a load started by this call and for one already in progress.
        return mLoadingContent;
    }

    public boolean isLoadingContent() {
        return mLoadingContent;
    }

    /**
     * Loads next item from the correct endpoint
     */
    private void doNextItemLoad() {
        // Stays null until setPaginationData has supplied paging info.
        String pageLandmark = null;
        if (mPaginationData != null) {
            pageLandmark = mPaginationData.getRequestLandmark();
        }
        Log.d(TAG, "requesting items from page " + mPageIndex + ", landmark: " + pageLandmark);

        switch (mListType) {
            case LATEST:
                // Every RestClient call here takes an AJPRetrofitCallback, so the constructor's
                // callback must be one; any other Callback fails this cast with
                // ClassCastException.
                mRestClient.getLatest(mPageIndex, pageLandmark, (AJPRetrofitCallback) mCallBack);
                break;
            case TRENDING:
                mRestClient.getTrendingCards(mPageIndex, pageLandmark, (AJPRetrofitCallback) mCallBack);
                break;
            case CARD_LIKES:
                mRestClient.getCardLikes(mPageIndex, pageLandmark, mUserId, (AJPRetrofitCallback) mCallBack);
                break;
            case VIDEO:
                mRestClient.getVideoCards(mPageIndex, pageLandmark, (AJPRetrofitCallback) mCallBack);
                break;
            case FOLLOWING:
                mRestClient.getUserStories(mUserId, mPageIndex, pageLandmark, (AJPRetrofitCallback) mCallBack);
                break;
            case ACTIVITIES:
                mRestClient.getActivities(mPageIndex, pageLandmark, mUserId, (AJPRetrofitCallback) mCallBack);
                break;
            case COMMENTS:
                break;
            case STORY_FOLLOWING:
                mRestClient.getUserStories(mUserId, mPageIndex, pageLandmark, (AJPRetrofitCallback) mCallBack);
                break;
            case USER_FOLLOWING:
                // Screen mode is null unless setUserFollowingScreenMode was called.
                mRestClient.getFollowing(mUserFollowingScreenMode, pageLandmark, mUserId, mPageIndex, (AJPRetrofitCallback) mCallBack);
                break;
            case USER_COMMENTS:
                mRestClient.getUserComments(mUserId, pageLandmark, mPageIndex, (AJPRetrofitCallback) mCallBack);
                break;
            case USER_SEARCH:
                // Sends an empty find term until setUserFindString sets one.
                mRestClient.findPeople(mPageIndex, pageLandmark, mUserFindString, (AJPRetrofitCallback) mCallBack);
                break;
        }

    }

    /**
     * Sets the next PaginationData to use
     *
     * @param paginationData to use
     */
    public void setPaginationData(PagingInfo paginationData) {
        mPaginationData = paginationData;
    }

    /**
     * An equal or smaller count leaves mLoadingContent true, and checkNextItemLoad then makes no
     * request until a later call reports more items.
     */
    public void validateNextPageIndex(int adapterItemCount) {
        if (adapterItemCount > mTotalItemCount) {
            // New content is indeed available for next page
            mTotalItemCount = adapterItemCount;
            mLoadingContent = false;
        }
    }

    /**
     * Reset pagination and load new data
     */
    public void reset() {
        // Clears the count and page index and requests page 0 immediately; mLoadingContent and the
        // stored paging info are left as they are.
        mTotalItemCount = 0;
        mPageIndex = 0;
        doNextItemLoad();
    }

    /**
     * Sets the find term for the user search API
     */
    public void setUserFindString(String findString) {
        mUserFindString = findString;
    }
}
