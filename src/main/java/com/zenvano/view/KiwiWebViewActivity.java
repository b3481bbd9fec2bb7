/*
 * Fills the screen with a WebView that loads the url from the launch intent.
 */
package com.zenvano.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "url" extra. Its result hands "url" and "is_private" back, so the Unity
 * activity's onActivityResult hears which page closed; back closes it.
 */
public class KiwiWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Links stay in this view instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // The result is set in onCreate, before any way of closing, so back or any other finish
        // returns RESULT_OK. It carries every launch extra, not just url and is_private.
        setResult(RESULT_OK, new Intent().putExtras(getIntent()));
    }
}
