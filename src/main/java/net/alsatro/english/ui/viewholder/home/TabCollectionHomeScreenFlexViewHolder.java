/*
 * Lays out a list of blocks as a grid inside the item's LinearLayout. A new horizontal row starts
 * every `columns` blocks, and each block gets an equal-weight cell inflated from the regional grid
 * layout. A fresh RegionalHomeScreenFlexViewHolder then fills that cell from the block's phone
 * rules. The container is emptied first, so calling fillView again rebuilds the grid instead of
 * appending to it.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.model.settings.TabBlockLayout;

/**
 * On tablets the topic (region) blocks share one grey row: each block is drawn as a regional
 * block, laid out in rows of the regions' column count.
 */
public class TabCollectionHomeScreenFlexViewHolder extends HomeViewHolderWrapper {

    private final Context mContext;
    private final OnUIThreadViewFunctions mOnUIThreadViewFunctions;

    public TabCollectionHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView);
        mContext = context;
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    public void fillView(List<Block> blocks, TabBlockLayout.LayoutRules regions) {
        LinearLayout container = (LinearLayout) itemView;
        container.removeAllViews();
        // Falls back to one column when the rules, their layout or a positive column count is
        // missing, which also keeps the modulo below from dividing by zero.
        int columns = (regions != null && regions.layout != null && regions.layout.columns > 0) ? regions.layout.columns : 1;
        LinearLayout row = null;
        for (int i = 0; i < blocks.size(); i++) {
            // Example: with 3 columns and 7 blocks, rows start at i = 0, 3 and 6, giving rows of
            // 3, 3 and 1 cells; the lone last cell stretches across its whole row.
            if (i % columns == 0) {
                row = new LinearLayout(mContext);
                row.setOrientation(LinearLayout.HORIZONTAL);
                container.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            Block block = blocks.get(i);
            // Rules are looked up by block id from the application. A block without rules still
            // gets an empty cell, because the view is added before the null check.
            Grid.Blocks phoneRule = AlJazeeraApplication.getInstance().getPhoneRulesForBlock(block.getBlockId());
            View blockView = LayoutInflater.from(mContext).inflate(R.layout.fragment_regional_story_empty_grid_tab, row, false);
            // Zero width with weight 1 gives each cell in a row an equal share of the width.
            row.addView(blockView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            if (phoneRule != null) {
                // The holder is used only to fill this cell and is not kept.
                new RegionalHomeScreenFlexViewHolder(blockView, mContext, mOnUIThreadViewFunctions).fillView(phoneRule, block);
            }
        }
    }
}
