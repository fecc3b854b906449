/*
 * Fills a trending-stories block by setting the bold section title, then clearing the list
 * container and inflating one row per content item. Each row gets a running number and the
 * HTML-rendered title. Its click is wired through the OnUIThreadViewFunctions callback with the
 * story's guid, the phone rules, the story and the block. Rows are added in content order.
 */
package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.interfaces.FillableView;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.Block;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;

/**
 * Trending stories: the block's title over a numbered list of story titles, each opening its
 * article.
 */
public class TrendingStoriesHomeScreenFlexViewHolder extends HomeViewHolderWrapper implements FillableView {

    private final Context mContext;
    private final OnUIThreadViewFunctions mOnUIThreadViewFunctions;

    public TrendingStoriesHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView);
        mContext = context;
        mOnUIThreadViewFunctions = onUIThreadViewFunctions;
    }

    @Override
    public void fillView(Grid.Blocks phoneRule, Block block) {
        TextView sectionName = (TextView) itemView.findViewById(R.id.section_name);
        sectionName.setText(block.getTitle());
        AlJazeeraTextViewHelper.applyBoldStyle(sectionName);

        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.trending_stories_container);
        // Clearing first keeps a rebound holder from showing the previous block's rows under the
        // new ones.
        container.removeAllViews();
        // Numbers start at 1 and follow the order of getContent, so the third story shows 3.
        int number = 1;
        for (BlockContent story : block.getContent()) {
            // Inflated against the container for its layout params, but attached only at the end,
            // after its texts and click are set.
            View row = LayoutInflater.from(mContext).inflate(R.layout.trending_story_item, container, false);
            TextView numberView = (TextView) row.findViewById(R.id.trending_story_number);
            TextView titleView = (TextView) row.findViewById(R.id.card_title);
            numberView.setText(String.valueOf(number++));
            // A null title shows as empty text; otherwise HTML entities and tags in the title are
            // rendered rather than shown raw.
            titleView.setText(story.getTitle() != null ? Html.fromHtml(story.getTitle()) : "");
            AlJazeeraTextViewHelper.applyBoldStyle(numberView, titleView);
            mOnUIThreadViewFunctions.viewOpenNewsDetail(row, story.getGuid(), phoneRule, story, block);
            container.addView(row);
        }
    }
}
