package net.alsatro.english.ui.viewholder.articledetail;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;

import net.alsatro.english.R;
import net.alsatro.english.model.News;
import net.alsatro.english.util.Constants;

import org.json.JSONObject;

/**
 * An embedded item of the article (embed, social post, iframe): its HTML in a web view.
 */
public class EmbedItemViewHolder extends ViewHolderParent {

    private final WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    public EmbedItemViewHolder(View itemView) {
        super(itemView);
        webView = (WebView) itemView.findViewById(R.id.article_embed);
        // Social embeds draw themselves with their own scripts.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void setData(JSONObject item, News news) {
        webView.loadDataWithBaseURL("https://", getText(item.opt(Constants.ARTICLE_CONTENT)), "text/html", "UTF-8", null);
    }
}
