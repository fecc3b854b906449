/*
 * Finds the picture and title views once per holder and styles the title bold; setData then fills
 * both from a News on each bind.
 */
package net.alsatro.english.ui.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;

/**
 * One cell of a video grid: the picture and the title of a news item.
 */
public class NewsCollectionViewHolder extends RecyclerView.ViewHolder {

    private final FadeInNetworkImageView imageView;
    private final TextView titleTextView;

    public NewsCollectionViewHolder(View itemView) {
        super(itemView);
        imageView = (FadeInNetworkImageView) itemView.findViewById(R.id.section_item_image);
        titleTextView = (TextView) itemView.findViewById(R.id.section_item_title);
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
    }

    public void setData(News news) {
        // Titles may carry markup, so they go through Html.fromHtml; a null title shows as empty
        // text.
        titleTextView.setText(news.getTitle() != null ? Html.fromHtml(news.getTitle()) : "");
        imageView.setImageUrl(news.getImageUrl(), null);
    }
}
