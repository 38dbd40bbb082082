/*
 * Opens the URL from the "mClickUrl" extra in a ProgressWebView that fills the screen. Back steps
 * through the web view's history before it leaves the activity, and onDestroy frees the view.
 */
package com.talmetec.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talmetec.sdk.ProgressWebView;

/**
 * Shows an ad's landing page (extra "mClickUrl") in a web view with a progress bar.
 */
public class WebviewActivity extends Activity {
    private ProgressWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(this);
        setContentView(webView);
        // A missing extra reads as null, so the load is skipped and the view stays blank.
        String url = getIntent().getStringExtra("mClickUrl");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
