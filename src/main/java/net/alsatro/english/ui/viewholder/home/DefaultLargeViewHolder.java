package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Large story card: picture, label, title, summary and date. On tablets the grid tells it whether
 * it is the XLARGE card of its block (the one the other cards are sized against).
 */
public class DefaultLargeViewHolder extends HomeViewHolderWrapper {

    public enum TabSize {
        LARGE, XLARGE
    }

    TabSize mTabSize = TabSize.LARGE;
    /**
     * Set for picture galleries: the label names the kind of story instead of its topic.
     */
    boolean mOverrideTitle;
    protected final OnUIThreadViewFunctions mOnUIThreadViewFunctions;
    protected boolean mIsLastItem;
    protected boolean mIsCollection;
    protected boolean mShowAuthor = true;
    protected boolean mIsGroupedStory;

    public DefaultLargeViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView);
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    public void setTabSize(TabSize tabSize) {
        mTabSize = tabSize;
    }

    public void setIsLastItem(boolean isLastItem) {
        mIsLastItem = isLastItem;
    }

    public void setIsCollection(boolean isCollection) {
        mIsCollection = isCollection;
    }

    public void setShowAuthor(boolean showAuthor) {
        mShowAuthor = showAuthor;
    }

    public void setIsGroupedStory(boolean isGroupedStory) {
        mIsGroupedStory = isGroupedStory;
    }

    public void fillView(BlockContent content, Grid.Blocks.BlockItems blockItems, Context context) {
        fillCard(context, content, blockItems, getLabel(content), mShowAuthor, mIsLastItem, mOnUIThreadViewFunctions);
    }

    /**
     * Inside a collection the block already names the topic, so the card has no label. A grouped
     * story is labelled with its story mode when it has one, an overridden title with its kind of
     * story, any other card with its topic.
     */
    protected String getLabel(BlockContent content) {
        if (mIsCollection) {
            return null;
        }
        if (mIsGroupedStory && getStoryMode(content) != null) {
            return getStoryMode(content);
        }
        return mOverrideTitle ? getStoryLabel(content) : content.getTopicTitle();
    }
}
