/*
 * Builds a full-screen WebView in code, with no layout file, and loads the intent's url extra into
 * it.
 */
package com.lanbero.gamesdk.common;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the "url" extra (agreements, filing record).
 */
public class WebBrowser extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Without the extra the page stays empty.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
