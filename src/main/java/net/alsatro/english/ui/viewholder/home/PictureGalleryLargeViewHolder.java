/*
 * Large picture-gallery card that calls fillCard directly. Its label is the story mode, or the
 * story type when there is no mode, and it never shows the author.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Large picture-gallery card: the gallery's cover picture, labelled with the kind of story
 * ("Picture Gallery").
 */
public class PictureGalleryLargeViewHolder extends HomeViewHolderWrapper {

    private final OnUIThreadViewFunctions mOnUIThreadViewFunctions;
    private boolean mIsCollection;

    public PictureGalleryLargeViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView);
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    public void setIsCollection(boolean isCollection) {
        mIsCollection = isCollection;
    }

    public void fillView(BlockContent content, Grid.Blocks.BlockItems blockItems, Context context) {
        // The author is always off here, and because isLastItem is false the divider stays visible
        // when the layout has one. Inside a collection the label is null.
        fillCard(context, content, blockItems, mIsCollection ? null : getStoryLabel(content), false, false, mOnUIThreadViewFunctions);
    }
}
