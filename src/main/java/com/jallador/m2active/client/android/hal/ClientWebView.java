package com.jallador.m2active.client.android.hal;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The "WebView" native view: pages load inside it, with JavaScript on. */
public class ClientWebView extends WebView {

    public ClientWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }
}
