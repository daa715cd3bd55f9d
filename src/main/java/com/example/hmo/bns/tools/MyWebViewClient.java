package com.example.hmo.bns.tools;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens followed links in the same WebView instead of handing them to another app.
 */
public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
