/*
 * The WebView is set as the whole content view before loadUrl is called, so callers find it as the
 * first child of android.R.id.content.
 */
package com.landalia.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * 网页界面，打开 extra "otherUrl"
 */
public class HKWebView extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("otherUrl"));
    }
}
