/*
 * Binds one text item of an article to a reused TextView pair. The item's "type" picks the path.
 * An authors item joins the names from its content array into a formatted string. Every other type
 * renders its content as HTML, is bolded or plain by type, and quotes also get italics and an
 * optional author line.
 */
package net.alsatro.english.ui.viewholder.articledetail;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import net.alsatro.english.R;
import net.alsatro.english.base.helper.AlJazeeraTextViewHelper;
import net.alsatro.english.model.News;
import net.alsatro.english.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A text item of the article: paragraph (HTML, links work), summary, subtitle, quote (with who
 * said it) or the authors line under the title.
 */
public class TextItemViewHolder extends ViewHolderParent {

    private final TextView textView;
    private final TextView quoteAuthorTextView;

    public TextItemViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.article_text);
        quoteAuthorTextView = (TextView) itemView.findViewById(R.id.article_quote_author);
        // Without a LinkMovementMethod, links produced by Html.fromHtml would display but not
        // respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setData(JSONObject item, News news) {
        String type = item.optString("type");
        // Holders are recycled, so a quote author left from an earlier bind is hidden first and
        // only re-shown for a quote that has one.
        quoteAuthorTextView.setVisibility(View.GONE);
        if (Constants.AUTHORS_TYPE.equals(type)) {
            // The authors content is an array of objects, not text, so it skips the HTML path and
            // the return keeps the later styling from overriding the light style.
            textView.setText(itemView.getContext().getString(R.string.article_by, getAuthorNames(item.optJSONArray(Constants.ARTICLE_CONTENT))));
            AlJazeeraTextViewHelper.applyLightStyle(textView);
            return;
        }
        // getText gives "" when the content is neither a string nor a CDATA object, which leaves
        // the view empty.
        textView.setText(Html.fromHtml(getText(item.opt(Constants.ARTICLE_CONTENT))));
        if (Constants.SUBTITLE_TYPE.equals(type) || Constants.SUMMARY_TYPE.equals(type)) {
            AlJazeeraTextViewHelper.applyBoldStyle(textView);
        } else {
            AlJazeeraTextViewHelper.applyPlainStyle(textView);
        }
        if (Constants.QUOTES_TYPE.equals(type)) {
            // Passing the current typeface keeps the face chosen by the style helper and adds
            // italics on top, so this has to run after the helper.
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
            String quoteAuthor = getText(item.opt(Constants.ARTICLE_AUTHOR_NAME));
            if (!quoteAuthor.isEmpty()) {
                quoteAuthorTextView.setText(quoteAuthor);
                quoteAuthorTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The names joined with commas; the list may hold null slots where invalid authors were.
     */
    static String getAuthorNames(JSONArray authors) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; authors != null && i < authors.length(); i++) {
            JSONObject author = authors.optJSONObject(i);
            // The isNull check matters because optString turns a JSON null into the text "null".
            // For example, [{"name":"A"}, null, {"name":""}, {"name":"B"}] yields "A, B", and a
            // null array yields "".
            String name = author != null && !author.isNull(Constants.ARTICLE_NAME) ? author.optString(Constants.ARTICLE_NAME, "") : "";
            if (!name.isEmpty()) {
                names.append(names.length() > 0 ? ", " : "").append(name);
            }
        }
        return names.toString();
    }
}
