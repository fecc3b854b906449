/*
 * Large opinion card that puts the author's name in the label slot.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;

/**
 * Large opinion card: signed by its author, whose name takes the label.
 */
public class OpinionLargeViewHolder extends DefaultLargeViewHolder {

    public OpinionLargeViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView, context, onUIThreadViewFunctions, viewType);
    }

    @Override
    protected String getLabel(BlockContent content) {
        // An empty or null author falls back to the inherited label. A non-empty author is used
        // even inside a collection, where the inherited label would be null.
        return TextUtils.isEmpty(content.getAuthorName()) ? super.getLabel(content) : content.getAuthorName();
    }
}
