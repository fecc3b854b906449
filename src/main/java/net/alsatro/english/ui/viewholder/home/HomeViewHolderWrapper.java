package net.alsatro.english.ui.viewholder.home;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.interfaces.OnUIThreadViewFunctions;
import net.alsatro.english.model.BlockContent;
import net.alsatro.english.model.settings.Grid;
import net.alsatro.english.ui.widget.FadeInNetworkImageView;
import net.alsatro.english.util.DateStringUtils;

/**
 * Base of the home-screen holders. On its own it holds a blank view (unknown types and the
 * header slot). The card holders fill their layout with fillCard, which sets the card views their
 * layout has (card_title, and any of card_image, card_label, card_summary, card_date, card_author,
 * card_divider) and makes the card open its article.
 */
public class HomeViewHolderWrapper extends RecyclerView.ViewHolder {

    public HomeViewHolderWrapper(View itemView) {
        super(itemView);
    }

    /**
     * Empty texts hide their view. Templates ending in "NoImage" hide the picture. The author
     * shows only when showAuthor is set; the divider hides under the last card.
     */
    protected void fillCard(Context context, BlockContent content, Grid.Blocks.BlockItems blockItems, String label,
                            boolean showAuthor, boolean isLastItem, OnUIThreadViewFunctions onUIThreadViewFunctions) {
        TextView title = (TextView) itemView.findViewById(R.id.card_title);
        title.setText(content.getTitle() != null ? Html.fromHtml(content.getTitle()) : "");
        AlJazeeraTextViewHelper.applyBoldStyle(title);

        FadeInNetworkImageView image = (FadeInNetworkImageView) itemView.findViewById(R.id.card_image);
        if (image != null) {
            boolean noImage = blockItems != null && blockItems.itemDesignTemplate != null
                    && blockItems.itemDesignTemplate.endsWith("NoImage");
            if (noImage || TextUtils.isEmpty(content.getImageUrl())) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                image.setImageUrl(content.getImageUrl(), null);
            }
        }
        setOptionalText(R.id.card_label, label);
        setOptionalText(R.id.card_summary, content.getSummary() != null ? Html.fromHtml(content.getSummary()) : null);
        setOptionalText(R.id.card_author, showAuthor ? content.getAuthorName() : null);
        setOptionalText(R.id.card_date, content.getPubDate() > 0
                ? DateStringUtils.getFormattedDateForNewsGrid(context, content.getPubDate()) : null);

        View divider = itemView.findViewById(R.id.card_divider);
        if (divider != null) {
            divider.setVisibility(isLastItem ? View.GONE : View.VISIBLE);
        }
        if (onUIThreadViewFunctions != null) {
            onUIThreadViewFunctions.viewOpenNewsDetail(itemView, content.getGuid(), null, content, null);
        }
    }

    /**
     * The story mode ("Breaking News", "Developing Story", "Picture Gallery"), or null for the
     * plain mode "Default" or none.
     */
    protected static String getStoryMode(BlockContent content) {
        String storyMode = content.getStoryMode();
        return TextUtils.isEmpty(storyMode) || "Default".equals(storyMode) ? null : storyMode;
    }

    /**
     * What kind of story the card is: its story mode, else its story type ("Opinion",
     * "Programme Episode" ...).
     */
    protected static String getStoryLabel(BlockContent content) {
        String storyMode = getStoryMode(content);
        return storyMode != null ? storyMode : content.getStoryType();
    }

    private void setOptionalText(int id, CharSequence text) {
        TextView textView = (TextView) itemView.findViewById(id);
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            AlJazeeraTextViewHelper.applyPlainStyle(textView);
        }
    }
}
