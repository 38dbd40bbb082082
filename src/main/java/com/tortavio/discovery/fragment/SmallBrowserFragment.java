/*
 * Shows a web page inside CommonFragmentActivity, with the URL carried in the fragment arguments
 * under KEY_URL. initView sets up the WebView with JavaScript and DOM storage, routes app-scheme
 * links to TortavioEventUtil and copies each page title into the title bar. onFragmentCreated then
 * loads the URL, and onDestroyView stops and destroys the WebView.
 */
package com.tortavio.discovery.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortavio.R;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.framework.component.fragment.BaseFragment;
import com.tortavio.utils.TortavioEventUtil;

/**
 * In-app web page. The page title goes into the title bar; links of the app's own scheme are
 * handed to TortavioEventUtil instead of being loaded.
 */
public class SmallBrowserFragment extends BaseFragment {

    public static final String KEY_URL = "url";

    private WebView webView;

    public static void showActivity(Context context, String url) {
        // The fragment is named by its class name, so CommonFragmentActivity creates it and passes
        // the createArgs bundle as its arguments.
        CommonFragmentActivity.launch(context, SmallBrowserFragment.class.getName(), createArgs(url));
    }

    /**
     * Starts the page with extra intent flags (e.g. FLAG_ACTIVITY_NEW_TASK).
     */
    public static void showActivity(Context context, String url, int flags) {
        // Builds the same intent as the other overload but starts it here, so the flags can be
        // added first.
        Intent intent = CommonFragmentActivity.createIntent(context, SmallBrowserFragment.class.getName(), createArgs(url));
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    private static Bundle createArgs(String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        return args;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.small_browser_fragment, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        webView = (WebView) view.findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the link, and false lets it load
                // as usual, so only app-scheme links leave the page.
                Uri uri = Uri.parse(url);
                if (TortavioEventUtil.isAppScheme(uri)) {
                    TortavioEventUtil.handleUri(getActivity(), uri);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A title can arrive after the fragment is gone, so the title bar is touched only
                // while isAlive() holds.
                if (isAlive()) {
                    getTitleBar().setSimpleMode(title);
                }
            }
        });
    }

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        // The title stays blank until the page reports its own through onReceivedTitle.
        getTitleBar().setSimpleMode("");
        // Without arguments or without a url, nothing is loaded and the page stays empty; webView
        // must already be set by initView.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onDestroyView() {
        // stopLoading ends any page load before destroy; the destroyed WebView can't be used
        // again, so a new view needs a fresh initView.
        webView.stopLoading();
        webView.destroy();
        super.onDestroyView();
    }
}
