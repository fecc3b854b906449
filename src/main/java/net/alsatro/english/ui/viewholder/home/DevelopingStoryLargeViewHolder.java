/*
 * Large developing-story card that uses the story mode as its label, and otherwise the ordinary
 * large-card label.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;

import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;

/**
 * Large developing-story card: labelled with the story mode ("Developing Story").
 */
public class DevelopingStoryLargeViewHolder extends DefaultLargeViewHolder {

    public DevelopingStoryLargeViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions, int viewType) {
        super(itemView, context, onUIThreadViewFunctions, viewType);
    }

    @Override
    protected String getLabel(BlockContent content) {
        // An empty or "Default" mode gives null, which falls back to the inherited label. Any
        // other mode is used even inside a collection.
        return getStoryMode(content) == null ? super.getLabel(content) : getStoryMode(content);
    }
}
