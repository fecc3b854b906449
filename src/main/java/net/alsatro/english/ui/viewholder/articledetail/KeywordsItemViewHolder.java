/*
 * Fills one titled block of the article with names taken from a JSON array chosen by the item's
 * type. setData picks the array key and the heading together, clears earlier entries, then
 * inflates one text view per named entry. A tap on an entry with a guid builds a small collection
 * News and passes it to SectionIntentController to open its detail screen.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.controller.SectionIntentController;
import net.alsatro.english.model.News;
import net.alsatro.english.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named group of the article's keywords (people, places, other topics) or its authors. Each
 * entry with a guid opens that topic's page.
 */
public class KeywordsItemViewHolder extends ViewHolderParent {

    private final TextView titleTextView;
    private final ViewGroup entriesContainer;

    /**
     * @param tag the tablet column tag of this group (2 keywords, 3 authors)
     */
    public KeywordsItemViewHolder(View itemView, int tag) {
        super(itemView);
        // Set once at construction, so a holder keeps its tag across rebinds.
        itemView.setTag(tag);
        titleTextView = (TextView) itemView.findViewById(R.id.article_keywords_title);
        entriesContainer = (ViewGroup) itemView.findViewById(R.id.article_keywords_container);
        AlJazeeraTextViewHelper.applyBoldStyle(titleTextView);
    }

    @Override
    public void setData(JSONObject item, News news) {
        String type = item.optString("type");
        JSONArray entries;
        int title;
        // Authors are read from the AUTHORS_TYPE key although the item's type is
        // AUTHORS_IN_FOOTER_TYPE; any type not matched here falls back to the other-topics array.
        if (Constants.AUTHORS_IN_FOOTER_TYPE.equals(type)) {
            entries = item.optJSONArray(Constants.AUTHORS_TYPE);
            title = R.string.article_authors;
        } else if (Constants.PEOPLE_TYPE.equals(type)) {
            entries = item.optJSONArray(Constants.PEOPLE_TYPE);
            title = R.string.article_people;
        } else if (Constants.PLACE_TYPE.equals(type)) {
            entries = item.optJSONArray(Constants.PLACE_TYPE);
            title = R.string.article_places;
        } else {
            entries = item.optJSONArray(Constants.OTHER_TOPIC_TYPE);
            title = R.string.article_topics;
        }
        titleTextView.setText(title);
        // Removes the entries of an earlier bind, since holders are recycled.
        entriesContainer.removeAllViews();
        // A missing array leaves only the heading; entries that are not objects are skipped.
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            // PLACE_NAME is preferred; when it is absent or JSON null the title field is used
            // instead, and entries with neither are skipped.
            String name = entry.isNull(Constants.PLACE_NAME) ? entry.optString("title", "") : entry.optString(Constants.PLACE_NAME, "");
            if (name.isEmpty()) {
                continue;
            }
            TextView entryView = (TextView) LayoutInflater.from(itemView.getContext())
                    .inflate(R.layout.article_keyword_item, entriesContainer, false);
            entryView.setText(name);
            AlJazeeraTextViewHelper.applyPlainStyle(entryView);
            // Entries without a guid are shown but do nothing when tapped.
            String guid = entry.optString(Constants.PLACE_GUID, "");
            if (!guid.isEmpty()) {
                // guid and name are captured per entry, so each view opens its own topic.
                entryView.setOnClickListener(v -> openTopic(guid, name));
            }
            entriesContainer.addView(entryView);
        }
    }

    private void openTopic(String guid, String name) {
        // The topic carries only guid, name and the content type "collection"; the name is also
        // passed as the third argument.
        News topic = new News();
        topic.setGuid(guid);
        topic.setName(name);
        topic.setContentType("collection");
        SectionIntentController.goToArticleDetail(itemView.getContext(), topic, name);
    }
}
