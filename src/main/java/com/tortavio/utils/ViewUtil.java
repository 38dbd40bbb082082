/*
 * Small Android view helpers: build an empty-state placeholder, turn on hardware acceleration
 * through reflection, load a URL in a hidden WebView attached to an activity's decor view, and set
 * visibility without a null check at the call site. The WebView helper tags its view with
 * R.id.mini_webview so later calls find and reuse it unless a finished page has removed it.
 */
package com.tortavio.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.library.commonUtils.KTVLog;

import java.lang.reflect.Field;

public class ViewUtil {


    public static FrameLayout createEmptyView(Context activity, String title) {

        FrameLayout linearLayout = new FrameLayout(activity);
        TextView emptyCountTextView = new TextView(activity);

        emptyCountTextView.setTextAppearance(activity, R.style.txt_tips_gray_16px);
        emptyCountTextView.setGravity(Gravity.CENTER);
        emptyCountTextView.setText(title);
        // Icon sits above the text, separated by the dimen_6_dip padding.
        emptyCountTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.emptypage_icon, 0, 0);
        emptyCountTextView.setCompoundDrawablePadding(KTVUIUtility.getDimensionPixelSize(activity, R.dimen.dimen_6_dip));

        FrameLayout.LayoutParams emptyViewLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Full width and wrapping height, vertically centered in the frame, so the text's own
        // CENTER gravity handles horizontal centering.
        emptyViewLp.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(emptyCountTextView, emptyViewLp);
        return linearLayout;
    }

    public static void enableHardwareAcceleration(Activity activity) {
        int k = getHardwareAcceleratedFlag();
        // setFlags(k, k) sets only that bit through the mask and leaves other window flags
        // untouched; nothing happens when the flag could not be read.
        if (k != -1)
            activity.getWindow().setFlags(k, k);

    }

    private static int getHardwareAcceleratedFlag() {
        try {
            // Read by reflection so a missing constant yields -1 instead of failing; the argument
            // to getInt is ignored for a static field.
            Field k = WindowManager.LayoutParams.class.getField("FLAG_HARDWARE_ACCELERATED");
            return k.getInt(WindowManager.LayoutParams.class);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (SecurityException e) {
        } catch (NoSuchFieldException e) {
        }
        return -1;
    }


    /**
     * add a webview to load special url immediately without holding it.
     * @param activity
     * @param pageUrl
     * @param destroyWebView  decide whether to removeView
     */
    public static void loadUrlInMiniWebView(final Activity activity, final String pageUrl,
                                            final boolean destroyWebView) {
        // A null or finishing activity, or an empty URL, makes this a no-op.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(pageUrl)) {
            return;
        }
        try {
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // Reusing an attached view keeps repeated calls from stacking WebViews on the decor
            // view.
            WebView miniWebView = (WebView) decorView.findViewById(R.id.mini_webview);
            if (miniWebView == null) {
                miniWebView = new WebView(activity);
                miniWebView.setId(R.id.mini_webview);
                // Kept GONE because it only loads the page and is never shown.
                miniWebView.setVisibility(View.GONE);
                WebSettings settings = miniWebView.getSettings();
                settings.setJavaScriptEnabled(true);
                decorView.addView(miniWebView);
            }
            miniWebView.loadUrl(pageUrl);
            KTVLog.log("pageurl", "loadUrl :" + pageUrl );

            miniWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    try {
                        // Redirects and link clicks stay in this same hidden view; returning true
                        // tells the WebView the app handled the navigation.
                        view.loadUrl(url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    try {
                        // With destroyWebView true the view is detached once a page finishes, so
                        // the next call builds a fresh one; otherwise it stays attached for reuse.
                        if (view != null && destroyWebView) {
                            decorView.removeView(view);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while finding, creating or loading is printed and swallowed.
            e.printStackTrace();
        }
    }

    public static void setViewVisibility(View v, int i) {
        if (v != null) {
            v.setVisibility(i);
        }
    }
}
