package net.alsatro.common.component.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import net.alsatro.common.component.utils.TextViewUtils;

/**
 * Dialog showing one layout, put together with a Builder: the layout, the theme, whether a touch
 * outside cancels it, full-screen size, HTML texts with links and click listeners for views of the
 * layout. Views the layout does not contain are skipped.
 */
public class AJCustomDialog extends Dialog {

    private AJCustomDialog(Builder builder) {
        super(builder.context, builder.styleRes);
        View view = LayoutInflater.from(getContext()).inflate(builder.layoutRes, null);
        setContentView(view);
        setCanceledOnTouchOutside(builder.cancelTouchout);

        if (builder.fullscreen) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        for (Map.Entry<Integer, HtmlText> entry : builder.htmlTexts.entrySet()) {
            View textView = view.findViewById(entry.getKey());
            if (textView instanceof TextView) {
                HtmlText htmlText = entry.getValue();
                ((TextView) textView).setText(TextViewUtils.setTextLinkOpenByWebView(builder.context,
                        htmlText.html, htmlText.urlKey, htmlText.activityClass));
                ((TextView) textView).setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        for (Map.Entry<Integer, View.OnClickListener> entry : builder.clickListeners.entrySet()) {
            View clickable = view.findViewById(entry.getKey());
            if (clickable != null) {
                clickable.setOnClickListener(entry.getValue());
            }
        }
    }

    private static final class HtmlText {
        final String html;
        final String urlKey;
        final Class<? extends Activity> activityClass;

        HtmlText(String html, String urlKey, Class<? extends Activity> activityClass) {
            this.html = html;
            this.urlKey = urlKey;
            this.activityClass = activityClass;
        }
    }

    public static final class Builder {
        private final Context context;
        private boolean cancelTouchout = true;
        private int layoutRes;
        private int styleRes;
        private boolean fullscreen;
        private final Map<Integer, HtmlText> htmlTexts = new LinkedHashMap<>();
        private final Map<Integer, View.OnClickListener> clickListeners = new LinkedHashMap<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether a touch outside the dialog cancels it. */
        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        /** The layout the dialog shows. */
        public Builder view(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        /** The dialog theme; 0 keeps the context's default dialog theme. */
        public Builder style(int styleRes) {
            this.styleRes = styleRes;
            return this;
        }

        /** Makes the dialog window fill the screen. */
        public Builder fullscreen() {
            this.fullscreen = true;
            return this;
        }

        /**
         * Shows the HTML in the TextView viewId. Tapping a link starts activityClass with the
         * link's URL under urlKey.
         */
        public Builder setClickableTextViewWithHTML(int viewId, String html, String urlKey,
                                                    Class<? extends Activity> activityClass) {
            htmlTexts.put(viewId, new HtmlText(html, urlKey, activityClass));
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        public AJCustomDialog build() {
            return new AJCustomDialog(this);
        }
    }
}
