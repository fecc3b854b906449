/*
 * Wraps a comment record with an Android Context so a list can lay it out. It copies every field
 * from a source item, builds display text that starts with the stack hashtag, and measures that
 * text or the hashtag alone through AJPTextUtils at a width taken from the screen. It also keeps a
 * read-more flag that callers set and read. The Context and the flag are not parcelled, because
 * writeToParcel is inherited unchanged.
 */
package net.telvavan.android.core.model;

import android.content.Context;
import android.text.Spannable;

import net.telvavan.android.core.R;
import net.telvavan.android.core.utils.AJPTextUtils;
import net.telvavan.android.core.utils.DisplayUtils;

public class AJPUserCommentListItem extends AJPUserCommentItemInfo {
    private final Context mContext;
    private boolean mReadMoreClicked = false;

    /**
     * Copies all nine inherited fields one by one and keeps no reference to the source item, so
     * later changes to the source do not reach this copy.
     */
    public AJPUserCommentListItem(Context context, AJPUserCommentItemInfo item) {
        mContext = context;
        mId = item.getId();
        mVotesCount = item.getVotesCount();
        mCreatedDate = item.getCreatedDate();
        mStackId = item.getStackId();
        mStackTitle = item.getStackTitle();
        mStackHashTag = item.getStackHashTag();
        mCardId = item.getCardId();
        mCardType = item.getCardType();
        mText = item.getText();
    }

    /**
     * Example: hashtag "#news" and text "  hello " give #news "hello", with the hashtag passed as
     * the part to make bold. mText must be non-null, because trim() is called on it.
     */
    public Spannable getSpannedText() {
        String[] highlightedTexts = {mStackHashTag};

        return AJPTextUtils.spanBold(mStackHashTag + " \"" + mText.trim() + "\"", highlightedTexts);
    }

    public boolean getReadMoreClicked() {
        return mReadMoreClicked;
    }

    public void setReadMoreClicked(boolean state) {
        mReadMoreClicked = state;
    }

    /**
     * getDimension returns pixels as a float, and the cast drops the fraction, so 13.5 px becomes
     * 13.
     */
    private int getTextSize() {
        return (int) mContext.getResources().getDimension(R.dimen.profile_user_comment_item_text_size);
    }

    /**
     * Available width is the display width minus one separator on each side. Example: a 1080 px
     * display with the dimension at 48 px gives 1080 - 96 = 984 px.
     */
    private int getViewWidth() {
        float separatorWidth = mContext.getResources().getDimension(R.dimen.profile_user_comment_item_margin_16dp);
        //add two separators
        return (int) (DisplayUtils.getDisplayWidthInPx(mContext) - 2 * separatorWidth);
    }

    /**
     * Measures the same spanned string that getSpannedText returns, with the same text size and
     * width, so the measured height fits the full text.
     */
    public int getExpandedViewHeight() {
        return AJPTextUtils.getViewHeightByText(mContext, getSpannedText(), getTextSize(), getViewWidth());
    }

    /**
     * Measures the bolded hashtag on its own with the same size and width limits as the full text.
     */
    public int getHashTagViewWidth() {
        String[] highlightedTexts = {mStackHashTag};
        return AJPTextUtils.getViewWidthByText(mContext, AJPTextUtils.spanBold(mStackHashTag, highlightedTexts), getTextSize(), getViewWidth());
    }

    public int getHashTagViewHeight() {
        String[] highlightedTexts = {mStackHashTag};
        return AJPTextUtils.getViewHeightByText(mContext, AJPTextUtils.spanBold(mStackHashTag, highlightedTexts), getTextSize(), getViewWidth());
    }
}
