/*
 * Small phone card that fills its row through fillCard. It shows the author by default, and its
 * label comes from an overridable getLabel unless the card sits in a collection.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Small phone card: thumbnail, label, title and date in one row.
 */
public class DefaultSmallViewHolder extends HomeViewHolderWrapper {

    protected final OnUIThreadViewFunctions mOnUIThreadViewFunctions;
    protected boolean mIsCollection;
    /**
     * On by default. Collection holders can switch it off through setShowAuthor.
     */
    protected boolean mShowAuthor = true;

    public DefaultSmallViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView);
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    public void setIsCollection(boolean isCollection) {
        mIsCollection = isCollection;
    }

    public void setShowAuthor(boolean showAuthor) {
        mShowAuthor = showAuthor;
    }

    public void fillView(BlockContent content, Grid.Blocks.BlockItems blockItems, Context context) {
        // The collection check happens here, before getLabel, so subclasses that override getLabel
        // can never put a label on a collection card. isLastItem is always false, so the divider
        // stays shown.
        fillCard(context, content, blockItems, mIsCollection ? null : getLabel(content), mShowAuthor, false, mOnUIThreadViewFunctions);
    }

    /**
     * This is the hook that subclasses override. The base label is the topic title.
     */
    protected String getLabel(BlockContent content) {
        return content.getTopicTitle();
    }
}
