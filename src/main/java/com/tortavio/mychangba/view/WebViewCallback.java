package com.tortavio.mychangba.view;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortavio.discovery.fragment.SmallBrowserFragment;

/**
 * The WebView client of a sing-list item: a link opens in the app's browser, and a page that fails
 * marks the item's state as errored, so the next bind shows the retry view.
 */
class WebViewCallback extends WebViewClient {
    private final Activity activity;
    private final ViewState state;

    WebViewCallback(Activity activity, ViewState state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        SmallBrowserFragment.showActivity(activity, url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        state.setError();
    }
}
