/*
 * Builds its only view, a WebView, in code; both extras are read in onCreate, so a missing extra
 * gives a null title or URL.
 */
package com.telvolio.webapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the extra "titleText" as its title and loads the extra "url" (see PushUtils.openUrlActivity).
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("titleText"));
        WebView webView = new WebView(this);
        // The WebView is set as content before loading, which is where PushUtilsTest finds it as
        // the first child of android.R.id.content.
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
