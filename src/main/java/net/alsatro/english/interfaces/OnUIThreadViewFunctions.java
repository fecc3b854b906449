package net.alsatro.english.interfaces;

import android.view.View;

import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Implemented by the home screen: makes a tap on a card's view open its story (content given) or,
 * with no content, the topic of the given guid.
 */
public interface OnUIThreadViewFunctions {

    void viewOpenNewsDetail(View view, String guid, Grid.Blocks phoneRule, BlockContent content, Block block);
}
