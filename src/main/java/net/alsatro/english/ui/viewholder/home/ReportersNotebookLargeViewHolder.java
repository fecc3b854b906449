/*
 * Reuses the default large card entirely and changes only the label it shows.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;

/**
 * Large reporter's-notebook card: labelled with the story type ("Reporter's Notebook").
 */
public class ReportersNotebookLargeViewHolder extends DefaultLargeViewHolder {

    public ReportersNotebookLargeViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView, context, onUIThreadViewFunctions, viewType);
    }

    @Override
    protected String getLabel(BlockContent content) {
        // A null or empty story type falls back to the default card's label; otherwise the story
        // type itself is the label.
        return TextUtils.isEmpty(content.getStoryType()) ? super.getLabel(content) : content.getStoryType();
    }
}
