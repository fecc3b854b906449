/*
 * Shows an article's heading item: the HTML title, a section line that hides when empty, and a
 * publication date parsed from the item and hidden unless it is positive.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.News;
import net.alsatro.english.util.Constants;
import net.alsatro.english.util.DateStringUtils;

import org.json.JSONObject;

/**
 * The article's heading: section, title and publication date (epoch ms as text).
 */
public class TitleItemViewHolder extends ViewHolderParent {

    private final TextView sectionTextView;
    private final TextView titleTextView;
    private final TextView dateTextView;

    public TitleItemViewHolder(View itemView) {
        super(itemView);
        sectionTextView = (TextView) itemView.findViewById(R.id.article_section);
        titleTextView = (TextView) itemView.findViewById(R.id.article_title);
        dateTextView = (TextView) itemView.findViewById(R.id.article_date);
        // The styles here do not depend on the item, so they are set once per holder rather than
        // on every bind.
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
        AlJazeeraTextViewHelper.applyLightStyle(sectionTextView, dateTextView);
    }

    @Override
    public void setData(JSONObject item, News news) {
        titleTextView.setText(Html.fromHtml(getText(item.opt(Constants.ARTICLE_CONTENT))));
        String section = item.optString("section", "");
        sectionTextView.setText(section);
        sectionTextView.setVisibility(section.isEmpty() ? View.GONE : View.VISIBLE);
        long pubDate = 0;
        try {
            // A missing key falls back to "0" and non-numeric text such as "abc" is caught, and
            // both hide the date. Zero and negative values are hidden too.
            pubDate = Long.parseLong(item.optString(Constants.PUD_DATE_TYPE, "0"));
        } catch (NumberFormatException e) {
            pubDate = 0;
        }
        if (pubDate > 0) {
            dateTextView.setText(DateStringUtils.getFormattedDateForNewsGrid(itemView.getContext(), pubDate));
            dateTextView.setVisibility(View.VISIBLE);
        } else {
            dateTextView.setVisibility(View.GONE);
        }
    }
}
