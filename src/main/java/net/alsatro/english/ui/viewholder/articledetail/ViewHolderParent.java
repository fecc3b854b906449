package net.alsatro.english.ui.viewholder.articledetail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.alsatro.english.model.News;
import net.alsatro.english.util.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of one article item (title, paragraph, picture, keyword group ...). Items that belong in
 * the tablet's left column tag their view: 2 keyword groups, 3 the authors footer, 1 the
 * suggested articles.
 */
public abstract class ViewHolderParent extends RecyclerView.ViewHolder {

    public ViewHolderParent(View itemView) {
        super(itemView);
    }

    /**
     * Shows one item of the article; news is the article it belongs to.
     */
    public abstract void setData(JSONObject item, News news) throws JSONException;

    /**
     * The text of an item's content, which comes either as a plain string or as a CDATA object
     * ({"#cdata-section": "..."}); "" for anything else.
     */
    static String getText(Object content) {
        if (content instanceof JSONObject) {
            return ((JSONObject) content).optString(Constants.ARTICLE_CDATA_SECTION, "");
        }
        if (content instanceof String) {
            return (String) content;
        }
        return "";
    }
}
