/*
 * Creates a WebView with JavaScript enabled, puts it in the layout's container and loads the url
 * extra. While a page loads its client shows the progress bar. When loading ends it hides the bar,
 * puts the page title on the toolbar and sets the back and forward buttons from the WebView's
 * history. onDestroy detaches and destroys the WebView before the activity ends.
 */
package net.alsatro.english.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.alsatro.english.R;
import net.alsatro.english.controller.ToolbarController;

/**
 * Shows the web page of the "url" extra inside the app, with back and forward buttons.
 */
public class InAppBrowserActivity extends BaseActivity {

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.backButton)
    ImageButton backButton;
    @BindView(R.id.nextButton)
    ImageButton nextButton;
    /**
     * Despite its id, this is the LinearLayout that holds the WebView.
     */
    @BindView(R.id.webView)
    LinearLayout webViewContainer;

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_browser);
        ButterKnife.bind(this);
        ToolbarController toolbar = getToolbarController();
        toolbar.setLeftButtonVisibility(View.VISIBLE);
        toolbar.setAlphaWithoutScroll(ToolbarController.MAX_ALPHA);

        // The WebView is made here rather than in the layout, so it goes away with the activity.
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // The title is read once the page has finished, when getTitle() holds the loaded
                // page's title.
                getToolbarController().setTitleListener(view.getTitle());
                // History changes after every finished load, including back and forward moves, so
                // the buttons are refreshed here.
                updateButtons();
            }
        });
        webViewContainer.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Nothing is loaded yet, so both buttons start disabled.
        updateButtons();

        String url = getIntent().getStringExtra("url");
        // Without the url extra the browser stays blank.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @OnClick(R.id.backButton)
    void gotoBack() {
        // The canGoBack check also covers a tap that arrives before the buttons are refreshed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    @OnClick(R.id.nextButton)
    void gotoNext() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its parent first, because WebView.destroy() should be called
        // only after the view is removed from the view system.
        webViewContainer.removeView(mWebView);
        mWebView.destroy();
        super.onDestroy();
    }

    private void updateButtons() {
        backButton.setEnabled(mWebView.canGoBack());
        nextButton.setEnabled(mWebView.canGoForward());
    }
}
