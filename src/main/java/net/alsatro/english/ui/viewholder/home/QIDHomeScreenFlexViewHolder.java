/*
 * Sets and bolds the block's title in the section header, then hands the block to the parent fill,
 * which handles the cards.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.settings.Grid;

/**
 * The QID block on tablets: the block's title above its single-column grid of QID cards (live or
 * not).
 */
public class QIDHomeScreenFlexViewHolder extends DefaultHomeScreenFlexViewHolder {

    public QIDHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView, context, onUIThreadViewFunctions);
    }

    @Override
    public void fillView(Grid.Blocks phoneRule, Block block) {
        TextView sectionName = (TextView) itemView.findViewById(R.id.section_name);
        sectionName.setText(block.getTitle());
        AlJazeeraTextViewHelper.applyBoldStyle(sectionName);
        // The header is filled first, so the parent fill runs on a view whose title is already
        // set.
        super.fillView(phoneRule, block);
    }
}
