/*
 * A WebView with a thin blue progress bar as a child view, which it shows while a page loads and
 * hides once loading reaches 100. Each of the three constructors stores the context and runs
 * initView. initView adds the bar, applies JavaScript, zoom, storage and cookie settings, and
 * installs the two inner clients. The chrome client feeds load progress into the bar. The web
 * client keeps null, http and https URLs in this view, hands other schemes to the system as a VIEW
 * intent, and cancels loads that report an SSL error.
 */
package com.talmetec.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ProgressWebView extends WebView {
    //define progressBar
    private ProgressView progressView;
    /**
     * Kept so the inner web client can start activities and so the dp conversion and the bar use
     * the same context.
     */
    private Context context;

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attr){
        super(context, attr);
        this.context = context;
        initView();
    }

    public ProgressWebView(Context context, AttributeSet attr, int defStyleAttr){
        super(context, attr, defStyleAttr);
        this.context = context;
        initView();
    }

    //单位变换
    private int dpToPx(Context context, float dp){
        // Rounds to the nearest pixel: at density 2.75, 2 dp gives 5.5 + 0.5 = 6 px.
        return (int)(dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private void initView(){
        this.progressView = new ProgressView(this.context);
        // The bar is full width and 2 dp tall, and it is added as a child of this WebView.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.dpToPx(this.context, 2.0F));
        this.progressView.setLayoutParams(layoutParams);
        this.progressView.setColor(Color.BLUE);
        // Starts at 10 percent so the bar shows something before the first progress callback.
        this.progressView.setProgress(10);
        //添加进度条
        this.addView(this.progressView);
        this.configureSettings();
        this.setWebChromeClient(new ChromeClient());
        this.setWebViewClient(new WebClient());
    }

    private void configureSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDomStorageEnabled(true);
        // Mixed content mode and the third-party cookie switch need API 21. Older versions only
        // get the general accept-cookie setting.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // A down or up on an unfocused view requests focus. The event is still passed on
                // to WebView's own handling either way.
                if (!this.hasFocus()) {
                    this.requestFocus();
                    break;
                }
        }

        return super.onTouchEvent(ev);
    }

    private class WebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the URL itself. Returning true means it was
            // handled here and the WebView does not load it.
            if (url == null) {
                return false;
            } else if(url.startsWith("http:")) {
                return false;
            } else {
                if (url.startsWith("https:")) {
                    return false;
                }
                // Any other scheme goes to the system. If starting the activity throws, the
                // exception is swallowed and true still keeps the WebView from loading the URL.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    ProgressWebView.this.context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return true;
                }
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value makes it visible again, so the next page
            // load brings it back.
            if (newProgress == 100) {
                ProgressWebView.this.progressView.setVisibility(View.GONE);
            } else {
                ProgressWebView.this.progressView.setVisibility(View.VISIBLE);
                ProgressWebView.this.progressView.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }
    }
}
