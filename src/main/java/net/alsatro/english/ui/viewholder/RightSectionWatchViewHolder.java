package net.alsatro.english.ui.viewholder;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;

/**
 * One row of the tablet watch side panel: a 16:9 picture as wide as the panel, at most a third of
 * the given height, with the title below.
 */
public class RightSectionWatchViewHolder extends RecyclerView.ViewHolder {

    private final FadeInNetworkImageView imageView;
    private final TextView titleTextView;

    public RightSectionWatchViewHolder(View itemView) {
        super(itemView);
        imageView = (FadeInNetworkImageView) itemView.findViewById(R.id.collection_item_image);
        titleTextView = (TextView) itemView.findViewById(R.id.collection_item_title);
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
    }

    public void setData(News news, int widthContainer, int heightContainer) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = widthContainer;
        params.height = Math.min(widthContainer * 9 / 16, heightContainer / 3);
        imageView.setLayoutParams(params);
        imageView.setImageUrl(news.getImageUrl(), null);
        // A topic opened from an article's keywords has a name and no title.
        String title = news.getTitle() != null ? news.getTitle() : news.getName();
        titleTextView.setText(title != null ? Html.fromHtml(title) : "");
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
