/*
 * Fills a trending-topics block the way the trending-stories holder does, but without numbers: one
 * plain-styled text view per content item, showing its HTML-rendered title. Each entry's click
 * goes through the OnUIThreadViewFunctions callback with only the topic's guid and the phone
 * rules.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.interfaces.FillableView;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Trending topics: the block's title over one entry per topic, each opening its topic.
 */
public class TrendingTopicsHomeScreenFlexViewHolder extends HomeViewHolderWrapper implements FillableView {

    private final Context mContext;
    private final OnUIThreadViewFunctions mOnUIThreadViewFunctions;

    public TrendingTopicsHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView);
        mContext = context;
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    @Override
    public void fillView(Grid.Blocks phoneRule, Block block) {
        TextView sectionName = (TextView) itemView.findViewById(R.id.section_name);
        sectionName.setText(block.getTitle());
        AlJazeeraTextViewHelper.applyBoldStyle(sectionName);

        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.trending_topics_container);
        // Emptying the container first means rebinding replaces the entries rather than adding to
        // them.
        container.removeAllViews();
        for (BlockContent topic : block.getContent()) {
            // The item layout's root must be a TextView, since it is cast directly and no child
            // lookup is made.
            TextView topicView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.trending_topic_item, container, false);
            topicView.setText(topic.getTitle() != null ? Html.fromHtml(topic.getTitle()) : "");
            AlJazeeraTextViewHelper.applyPlainStyle(topicView);
            // Unlike the stories list, the item and block arguments are null here, so the callback
            // gets only the guid and the rules.
            mOnUIThreadViewFunctions.viewOpenNewsDetail(topicView, topic.getGuid(), phoneRule, null, null);
            container.addView(topicView);
        }
    }
}
