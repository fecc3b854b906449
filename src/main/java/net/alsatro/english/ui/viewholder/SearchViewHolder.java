/*
 * Shows one news item as a search-result row. The constructor binds the four views through
 * ButterKnife, which fills the fields via SearchViewHolder_ViewBinding, and applies the styling
 * that never changes. setData then runs on every bind of a recycled holder and fills the title,
 * date, image and click action for the given item.
 */
package net.alsatro.english.ui.viewholder;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.alsatro.english.R;
import net.alsatro.english.base.AlJazeeraApplication;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;
import net.alsatro.english.util.DateStringUtils;

public class SearchViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.titleSuggestText)
    TextView titleTextView;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.clockImageView)
    ImageView clockImageView;
    @BindView(R.id.imageSuggested)
    FadeInNetworkImageView imageView;

    /**
     * Fixed styling such as the black date colour, clock drawable and bold title is set once here,
     * not in setData, since it is the same for every item this holder shows.
     */
    public SearchViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        dateTextView.setTextColor(Color.BLACK);
        clockImageView.setBackground(itemView.getResources().getDrawable(R.drawable.time));
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
    }

    /**
     * The title is parsed as HTML, so markup in it becomes styled text. A pubDate of zero or less
     * counts as no date: for example, 0 hides both the date and the clock icon. Both branches set
     * visibility because a recycled holder may still show the previous item's date.
     */
    public void setData(News it) {
        titleTextView.setText(Html.fromHtml(it.getTitle()));
        if (it.getPubDate() > 0) {
            dateTextView.setVisibility(View.VISIBLE);
            clockImageView.setVisibility(View.VISIBLE);
            dateTextView.setText(DateStringUtils.getFormattedDateForNewsGrid(itemView.getContext(), it.getPubDate()));
            AlJazeeraTextViewHelper.applyLightStyle(dateTextView);
        } else {
            dateTextView.setVisibility(View.GONE);
            clockImageView.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures the current item. Before opening the
        // article screen it sets the item's content type to "item" and passes a back-title string
        // from the application's resources.
        itemView.setOnClickListener(view -> {
            it.setContentType("item");
            SectionIntentController.goToArticleDetail(itemView.getContext(), it,
                    AlJazeeraApplication.getInstance().getApplicationContext().getString(R.string.title_article_detail_back));
        });

        // The image URL is set inside post(), so it runs later on the view's message queue rather
        // than during the bind itself.
        imageView.post(() -> imageView.setImageUrl(it.getImageUrl(), null));
    }
}
