/*
 * Binds a non-live QID block to its card by handing everything to the shared fillCard, with the
 * block's topic title as the label.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Card of a QID block that is not live: picture, title and date.
 */
public class QIDSmallViewHolder extends HomeViewHolderWrapper {

    /**
     * Kept from the constructor because fillView receives only the content, rules and context, and
     * fillCard needs this helper on every bind.
     */
    private final OnUIThreadViewFunctions mOnUIThreadViewFunctions;

    public QIDSmallViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView);
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    public void fillView(BlockContent content, Grid.Blocks.BlockItems blockItems, Context context) {
        fillCard(context, content, blockItems, content.getTopicTitle(), false, false, mOnUIThreadViewFunctions);
    }
}
