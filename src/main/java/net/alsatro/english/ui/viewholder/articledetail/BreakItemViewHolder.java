package net.alsatro.english.ui.viewholder.articledetail;

import android.view.View;

import net.alsatro.english.model.News;

import org.json.JSONObject;

/**
 * A break between paragraphs, or an item of a type the article screen does not show (then its
 * view is empty).
 */
public class BreakItemViewHolder extends ViewHolderParent {

    public BreakItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(JSONObject item, News news) {
    }
}
