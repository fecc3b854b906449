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
 * A topic block on phones: the topic's name with a "more" link to the topic, above its cards,
 * which are drawn in their collection style.
 */
public class CollectionHomeScreenFlexViewHolder extends DefaultHomeScreenFlexViewHolder {

    public CollectionHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView, context, onUIThreadViewFunctions);
        mIsCollection = true;
    }

    @Override
    public void fillView(Grid.Blocks phoneRule, Block block) {
        TextView sectionName = (TextView) itemView.findViewById(R.id.section_name);
        sectionName.setText(block.getTitle());
        AlJazeeraTextViewHelper.applyBoldStyle(sectionName);
        mOnUIThreadViewFunctions.viewOpenNewsDetail(itemView.findViewById(R.id.more_container), block.getTopicGuid(), phoneRule, null, null);
        super.fillView(phoneRule, block);
    }
}
