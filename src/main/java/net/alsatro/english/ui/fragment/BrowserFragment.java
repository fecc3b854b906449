/*
 * Loads the address in the argument url into a WebView with JavaScript enabled. The spinner hides
 * when a page finishes, or at once when there is no address, and the WebView is destroyed along
 * with the fragment's view.
 */
package net.alsatro.english.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import net.alsatro.english.R;

/**
 * A web page inside the app (the More screen's detail pane on tablets). The page address comes in
 * the argument "url".
 */
public class BrowserFragment extends BaseFragment {

    private WebView webView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);
        webView = view.findViewById(R.id.browser_webview);
        final ProgressBar progressBar = view.findViewById(R.id.browser_progressbar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for later navigations in the page too; the spinner is never shown again
                // after the first.
                progressBar.setVisibility(View.GONE);
            }
        });
        Bundle args = getArguments();
        String url = args != null ? args.getString("url") : null;
        if (url != null) {
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Destroying releases the WebView's resources; nulling the field keeps later calls from
        // reaching a destroyed instance.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
