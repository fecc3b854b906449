/*
 * Maps each article JSON item to a holder and binds it, in two steps. getViewHolder inflates a
 * layout chosen by the item's "type". setViewHolderInformation fills the holder with the same item
 * and the News set through setNews, and forwards a summary's text to the share listener. Both take
 * the same array and position, so callers should call them in that order for each item.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.alsatro.english.R;
import net.alsatro.english.interfaces.SetShareListener;
import net.alsatro.english.model.News;
import net.alsatro.english.ui.fragment.ArticleDetailFragment;
import net.alsatro.english.util.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Makes and fills the holder of each article item, chosen by the item's "type".
 */
public class ViewHolderManager {

    private static final String TAG = ViewHolderManager.class.getSimpleName();
    private final ArticleDetailFragment mFragment;
    /**
     * Optional. When it is null, summaries are still shown but no share description is set.
     */
    private SetShareListener mSetShareListener;
    /**
     * Passed to every holder's setData. Set it before binding, because a null here reaches the
     * holders unchanged.
     */
    private News mNews;

    public ViewHolderManager(ArticleDetailFragment fragment) {
        mFragment = fragment;
    }

    public void setSetShareListener(SetShareListener setShareListener) {
        mSetShareListener = setShareListener;
    }

    public void setNews(News news) {
        mNews = news;
    }

    /**
     * Returns null past the end of the items, which is how the tablet layout learns it has placed
     * the last one.
     */
    public ViewHolderParent getViewHolder(JSONArray items, ViewGroup parent, int position) {
        if (position < 0 || position >= items.length()) {
            return null;
        }
        JSONObject item = items.optJSONObject(position);
        // optString returns "" for a missing type, so the switch never gets null. A non-object
        // slot also becomes "" and lands in the default case.
        String type = item != null ? item.optString("type") : "";
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case Constants.TITLE_TYPE:
                return new TitleItemViewHolder(inflater.inflate(R.layout.article_item_title, parent, false));
            case Constants.PARAGRAPH_TYPE:
            case Constants.SUMMARY_TYPE:
            case Constants.SUBTITLE_TYPE:
            case Constants.QUOTES_TYPE:
            case Constants.AUTHORS_TYPE:
                return new TextItemViewHolder(inflater.inflate(R.layout.article_item_text, parent, false));
            case Constants.IMAGE_TYPE:
            case Constants.IMAGE_IN_ARTICLE_TYPE:
            case Constants.GALLERY_TYPE:
            case Constants.GALLERY_IN_HEADER_TYPE:
            case Constants.VIDEO_TYPE:
            case Constants.VIDEO_IN_ARTICLE_TYPE:
            case Constants.YOUTUBE_VIDEO_IN_HEADER:
                return new ImageItemViewHolder(inflater.inflate(R.layout.article_item_image, parent, false), mFragment);
            case Constants.EMBED_IN_ARTICLE_TYPE:
            case Constants.SOCIAL_EMBED_IN_ARTICLE_TYPE:
            case Constants.SOCIAL_EMBED_IFRAME_IN_ARTICLE_TYPE:
                return new EmbedItemViewHolder(inflater.inflate(R.layout.article_item_embed, parent, false));
            case Constants.PEOPLE_TYPE:
            case Constants.PLACE_TYPE:
            case Constants.OTHER_TOPIC_TYPE:
                // The number is a constructor argument to KeywordsItemViewHolder: 2 for the
                // people, place and topic groups, and 3 for the authors footer below.
                return new KeywordsItemViewHolder(inflater.inflate(R.layout.article_item_keywords, parent, false), 2);
            case Constants.AUTHORS_IN_FOOTER_TYPE:
                return new KeywordsItemViewHolder(inflater.inflate(R.layout.article_item_keywords, parent, false), 3);
            case Constants.SUGESTED_ARTICLE_TYPE:
                // Suggested articles reuse the keywords layout but get their own holder class.
                return new SuggestedItemViewHolder(inflater.inflate(R.layout.article_item_keywords, parent, false));
            case Constants.AD_TYPE:
                return new AdItemViewHolder(inflater.inflate(R.layout.adapter_ad, parent, false));
            case Constants.BREAK_TYPE:
                return new BreakItemViewHolder(inflater.inflate(R.layout.article_detail_break_item, parent, false));
            default:
                // An unknown type gets a blank View wrapped in a break holder, so the caller
                // receives a non-null holder for every position inside the range.
                return new BreakItemViewHolder(new View(parent.getContext()));
        }
    }

    /**
     * Fills the holder with the item at position and returns its view; null for no holder. A
     * shown summary also becomes the share description.
     */
    public View setViewHolderInformation(JSONArray items, ViewHolderParent holder, int position) {
        if (holder == null) {
            return null;
        }
        try {
            // getJSONObject throws when the slot is missing or not an object. That exception, and
            // any from setData, is logged, and the holder's view is still returned without new
            // data.
            JSONObject item = items.getJSONObject(position);
            holder.setData(item, mNews);
            // The summary is shown by the holder first. Its text then becomes the share
            // description only when a listener is set.
            if (mSetShareListener != null && Constants.SUMMARY_TYPE.equals(item.optString("type"))) {
                mSetShareListener.setContentDescription(ViewHolderParent.getText(item.opt(Constants.ARTICLE_CONTENT)));
            }
        } catch (JSONException e) {
            Timber.tag(TAG).e(e);
        }
        return holder.itemView;
    }
}
