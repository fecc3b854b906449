package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Medium and small tablet card: picture, label, title and date.
 */
public class DefaultMediumViewHolder extends HomeViewHolderWrapper {

    /**
     * Set for small opinion and programme cards: the label names the kind of story instead of its
     * topic.
     */
    boolean mOverrideTitle;
    protected final OnUIThreadViewFunctions mOnUIThreadViewFunctions;
    protected boolean mIsCollection;

    public DefaultMediumViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView);
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    public void setIsCollection(boolean isCollection) {
        mIsCollection = isCollection;
    }

    public void fillView(BlockContent content, Grid.Blocks.BlockItems blockItems, Context context) {
        String label = mIsCollection ? null : (mOverrideTitle ? getStoryLabel(content) : content.getTopicTitle());
        fillCard(context, content, blockItems, label, true, false, mOnUIThreadViewFunctions);
    }
}
