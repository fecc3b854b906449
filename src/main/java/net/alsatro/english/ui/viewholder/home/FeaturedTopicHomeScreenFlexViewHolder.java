/*
 * Fills a featured-topic block header before passing the block to the parent fill. The header
 * shows the block title, uses the first story's picture as a banner, and makes the banner open the
 * topic by its guid with the phone rule.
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
import net.alsatro.english.ui.widget.FadeInNetworkImageView;

/**
 * A featured topic: a banner with the topic's name over the picture of its first story, which
 * opens the topic, above the topic's cards.
 */
public class FeaturedTopicHomeScreenFlexViewHolder extends DefaultHomeScreenFlexViewHolder {

    public FeaturedTopicHomeScreenFlexViewHolder(View itemView, Context context, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        super(itemView, context, onUIThreadViewFunctions);
    }

    @Override
    public void fillView(Grid.Blocks phoneRule, Block block) {
        TextView sectionName = (TextView) itemView.findViewById(R.id.section_name);
        sectionName.setText(block.getTitle());
        AlJazeeraTextViewHelper.applyBoldStyle(sectionName);
        FadeInNetworkImageView banner = (FadeInNetworkImageView) itemView.findViewById(R.id.featured_topic_image);
        // When the block has no content, the URL is null instead of get(0) throwing.
        banner.setImageUrl(block.getContent().isEmpty() ? null : block.getContent().get(0).getImageUrl(), null);
        // The whole banner container is the tap target, not just the image. It is keyed by the
        // topic guid, not by a story guid.
        mOnUIThreadViewFunctions.viewOpenNewsDetail(itemView.findViewById(R.id.featured_topic_banner), block.getTopicGuid(), phoneRule, null, null);
        // Runs last, so the header is set before the parent fill lays out the block's cards.
        super.fillView(phoneRule, block);
    }
}
