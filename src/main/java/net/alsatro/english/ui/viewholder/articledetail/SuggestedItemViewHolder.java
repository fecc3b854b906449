/*
 * Lists suggested articles from the item's JSON array as rows of picture and title, each parsed
 * into a News with Gson so a tap can pass the whole article to SectionIntentController. It reuses
 * the keywords block's ids for heading and container and clears the container on each bind.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;
import net.alsatro.english.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The suggested articles under the article: picture and title of each, opening that article.
 */
public class SuggestedItemViewHolder extends ViewHolderParent {

    private final TextView titleTextView;
    private final ViewGroup entriesContainer;

    public SuggestedItemViewHolder(View itemView) {
        super(itemView);
        // A fixed tag of 1, where the keywords holder takes its tag from the caller.
        itemView.setTag(1);
        titleTextView = (TextView) itemView.findViewById(R.id.article_keywords_title);
        entriesContainer = (ViewGroup) itemView.findViewById(R.id.article_keywords_container);
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
    }

    @Override
    public void setData(JSONObject item, News news) {
        titleTextView.setText(R.string.article_suggested);
        // Clears rows from an earlier bind of this recycled holder.
        entriesContainer.removeAllViews();
        JSONArray suggested = item.optJSONArray(Constants.SUGESTED_ARTICLE_TYPE);
        // A missing array leaves only the heading; entries that are not objects are skipped.
        for (int i = 0; suggested != null && i < suggested.length(); i++) {
            JSONObject entry = suggested.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            // Parsing the entry's text gives the tap the same News that supplies the row's title
            // and picture.
            News article = new Gson().fromJson(entry.toString(), News.class);
            View row = LayoutInflater.from(itemView.getContext()).inflate(R.layout.article_suggested_item, entriesContainer, false);
            TextView title = (TextView) row.findViewById(R.id.card_title);
            // The title may hold markup, so it goes through Html.fromHtml; a null title shows as
            // empty text.
            title.setText(article.getTitle() != null ? Html.fromHtml(article.getTitle()) : "");
            AlJazeeraTextViewHelper.applyBoldStyle(title);
            ((FadeInNetworkImageView) row.findViewById(R.id.card_image)).setImageUrl(article.getImageUrl(), null);
            // The back label is read from the tapped view's context when the tap happens.
            row.setOnClickListener(v -> SectionIntentController.goToArticleDetail(v.getContext(), article,
                    v.getContext().getString(R.string.title_article_detail_back)));
            entriesContainer.addView(row);
        }
    }
}
