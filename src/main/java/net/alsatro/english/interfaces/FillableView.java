package net.alsatro.english.interfaces;

import net.alsatro.english.model.Block;
import net.alsatro.english.model.settings.Grid;

/**
 * A home block's view holder, filled with a block and the layout rule of that block.
 */
public interface FillableView {

    void fillView(Grid.Blocks phoneRule, Block block);
}
