/*
 * Shows one list entry as a formatted time label above HTML content that is downloaded and
 * rendered in a WebView. bindModel sets the time and hands the content URL to loadContent, which
 * keeps a ViewState as the content layout's tag. That state decides whether to resize the area,
 * show a loading label, start a fetch or stop. The fetch callback runs on the main thread, drops
 * results for a binding that has since gone stale or moved to another URL, and otherwise shows the
 * HTML or marks an error. A tap on the error view fetches the same URL again.
 */
package com.tortavio.mychangba.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.GlobalExecutor;
import com.android.volley.error.VolleyError;
import com.tortavio.R;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.message.controller.HtmlDownloader;
import com.tortavio.message.models.SingListModel;
import com.tortavio.utils.TortavioDateUtils;
import com.tortavio.utils.KTVUIUtility;

import java.util.Calendar;

/**
 * List item showing a time label and HTML content loaded into a WebView.
 */
public class SingListItemView extends FrameLayout implements IWebViewDisplay {

    private TextView timeView;
    private FrameLayout contentLayout;
    private WebView webView;
    private TextView loadingView;

    private SingListModel singListModel;
    private HtmlDownloader htmlDownloader;
    private FrameLayout failedLayout;
    /**
     * Shared by every instance and computed once, by the first one created: the screen width less
     * 5dip of padding on each side.
     */
    private static int itemWidth = 0;
    private double aspectRatio, extraHeightDip;

    /**
     * The context must be an Activity, since initView casts it to inflate the layout.
     */
    public SingListItemView(Context context, HtmlDownloader htmlDownloader) {
        super(context);
        this.htmlDownloader = htmlDownloader;
        initView(context);
    }


    private void initView(Context context) {

        if (itemWidth == 0) {
            int padding = getResources().getDimensionPixelSize(R.dimen.dimen_5_dip);
            int width = DeviceDisplay.getInstance().getScreenWidth() - (padding * 2);
            itemWidth = width;
        }

        View itemView = ((Activity) context).getLayoutInflater().inflate(
                R.layout.common_report_item, this, true);

        timeView = (TextView) itemView.findViewById(R.id.time);
        contentLayout = (FrameLayout) itemView.findViewById(R.id.contentLy);
        webView = (WebView) itemView.findViewById(R.id.webview);
        loadingView = (TextView) itemView.findViewById(R.id.loading);
        failedLayout = (FrameLayout) itemView.findViewById(R.id.faild);
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        FrameLayout emptyview = createFailedView(context, "点击加载");
        failedLayout.addView(emptyview, params);
        loadingView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        configureWebView(webView);
        setRetryClickListener();

    }


    /**
     * Builds an icon with a caption under it. The inner FrameLayout stacks its children, so the
     * caption's top margin (the icon's intrinsic height plus 16dip) moves it below the icon, and
     * the pair is centred in the returned root.
     */
    private FrameLayout createFailedView(Context context, String desc) {
        FrameLayout failedroot = new FrameLayout(context);
        FrameLayout failed = new FrameLayout(context);
        Drawable img = context.getResources().getDrawable(R.drawable.emptypage_icon);
        int imgHeight = img.getIntrinsicHeight();
        ImageView imgView = new ImageView(context);
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        imgView.setImageDrawable(img);
        LayoutParams layoutParamss = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParamss.gravity = Gravity.CENTER_HORIZONTAL;
        failed.addView(imgView, layoutParamss);
        TextView sectionHeaderText = new TextView(context);
        sectionHeaderText.setTextAppearance(context, R.style.txt_tips_gray_16px);
        sectionHeaderText.setGravity(Gravity.CENTER);
        sectionHeaderText.setText(desc);
        layoutParamss = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParamss.topMargin = imgHeight + KTVUIUtility.getDimensionPixelSize(getContext(), R.dimen.dimen_16_dip);
        layoutParamss.gravity = Gravity.CENTER_HORIZONTAL;
        failed.addView(sectionHeaderText, layoutParamss);

        LayoutParams lptmp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lptmp.gravity = Gravity.CENTER;
        failedroot.addView(failed, lptmp);
        return failedroot;
    }

    private void setRetryClickListener() {
        failedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap acts only while the state is in error. Marking it stale makes loadContent
                // treat it as needing a reload, and the stored URL and sizes are reused.
                ViewState state = getViewState(contentLayout);
                if (state != null && state.isError()) {
                    state.markStale();
                    loadContent(state.getUrl(), state.getAspectRatio(), state.getExtraHeightDip(), true);
                }
            }
        });
    }

    private void configureWebView(WebView webView) {
        webView.setLongClickable(false);

        // Consuming the long press by returning true stops the WebView's default long-press
        // handling.
        webView.setOnLongClickListener(new OnLongClickListener() {

            public boolean onLongClick(View v) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        // Cached content is used whenever it is present, whatever its age, and the network is used
        // only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // A wide viewport together with overview mode zooms out so the page's width fits the view.
        webSettings.setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
    }

    /**
     * Re-binds the last model with refresh set so that a fetch may start. bindModel must have been
     * called first, because a null model fails at getTime.
     */
    public void refresh() {
        bindModel(singListModel, aspectRatio, extraHeightDip, true);
    }

    public void bindModel(SingListModel singListModel, double aspectRatio, double extraHeightDip, boolean refresh) {
        this.singListModel = singListModel;
        this.aspectRatio = aspectRatio;
        this.extraHeightDip = extraHeightDip;
        // An empty time clears the label so a recycled view does not keep the previous entry's
        // time.
        final String time = singListModel.getTime();
        if (!TextUtils.isEmpty(time)) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(TortavioDateUtils.parseDate(time));
            timeView.setText(TortavioDateUtils.formatTime(cal));
        } else {
            timeView.setText("");
        }

        loadContent(singListModel.getDecodeContentUrl(), aspectRatio, extraHeightDip, refresh);

    }

    private void loadContent(final String url, final double aspectRatio, double extraHeightDip, boolean refresh) {
        // A missing state is created and flagged as new, and a state for another URL becomes
        // stale. So an error or loaded state ends the call below only when it belongs to this same
        // URL.
        ViewState state = getViewState(contentLayout);
        boolean reset = false;
        if (state == null) {
            state = ViewState.create(url, aspectRatio, extraHeightDip);
            reset = true;
        } else {
            if (!state.matchesUrl(url))
                state.markStale();// 不是同一条单吗记录，先标记为过期的记录，在下面的reloadNeeded会初始化这个记录为新url
        }
        if (state.isError()) {
            showFailedView();
            return;
        }
        if (state.isLoaded()) {
            return;// 已经加载过了，不再重复加载
        }
        boolean reloadNeeded = state.isIdle() || state.isStale();
        // reloadNeeded提前判断，即使不允许加载，如果需要加载，则设置加load.
        if (reloadNeeded) {
            ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            double heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) extraHeightDip, getResources().getDisplayMetrics());
            // Height is the shared item width times the aspect ratio plus the extra height in
            // pixels, rounded up. For example, width 1070, ratio 0.5 and 20dip at density 3 give
            // ceil(535 + 60) = 595.
            lp.height = (int) Math.ceil(itemWidth * aspectRatio + heightPx);
            contentLayout.setLayoutParams(lp);
            showLoading();
        }
        // Without refresh, only the sizing and loading label are applied. A newly created state is
        // not stored as the tag here, so the next call creates it again.
        if (!refresh)
            return;
        if (!reset && state.isIdle()) {
            // an existing idle state already has its request running
            return;
        }
        // A stale state is reused for the new URL and sizes rather than replaced. A callback still
        // in flight for a different old URL then fails the matchesUrl check.
        if (state.isStale()) {
            state.reset(url, aspectRatio, extraHeightDip).setIdle();
        }

        // The tag is set before fetching so the callback and later binds find this state.
        contentLayout.setTag(state);
        htmlDownloader.fetch(getContext(), "", url, new HtmlDownloader.ResponseCallback() {

            @Override
            public void onResult(final String requestUrl, final String url, final String html, final VolleyError error) {
                // The result is applied on the main thread because it touches views.
                GlobalExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // The state is read again from the tag because the view may have been
                        // rebound while the request ran. A missing state, a stale one or one for a
                        // different URL means the result belongs to an older binding, and it is
                        // dropped.
                        ViewState state = getViewState(contentLayout);
                        if (state == null || state.isStale() || !state.matchesUrl(url))
                            return;

                        // An empty body counts as a failure, just like a network error.
                        if (error != null || TextUtils.isEmpty(html)) {
                            state.setError();
                            showFailedView();
                            return;
                        }
                        loadHtml(webView, url, html);
                        state.setLoaded();
                        setWebViewClient(state);
                    }
                });
            }
        });
    }

    /**
     * Returns null when the tag is absent or is of any other type.
     */
    public static ViewState getViewState(View view) {
        Object tag = view.getTag();
        if (tag != null
                && tag instanceof ViewState) {
            return (ViewState) tag;
        } else {
            return null;
        }
    }

    public SingListModel getSingListModel() {
        return singListModel;
    }

    /**
     * The content URL serves as the base URL, so relative links and resources resolve against it.
     * Empty input loads nothing, and exceptions from the load are ignored.
     */
    private void loadHtml(WebView webView, String url, String html) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(html))
            return;
        try {
            webView.loadDataWithBaseURL(url, html, "text/html", "UTF-8", "");
        } catch (Exception e) {
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
    }

    @Override
    public void showFailedView() {
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        failedLayout.setVisibility(View.VISIBLE);
    }

    private void setWebViewClient(ViewState state) {
        try {
            // getContext must be an Activity for this cast. If creating or setting the client
            // throws, the WebView is still shown.
            webView.setWebViewClient(new WebViewCallback((Activity) getContext(), state));
        } catch (Exception e) {
        }
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        failedLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Clears the history and the cache, disk files included, then destroys the WebView, after
     * which this view cannot load content again.
     */
    public void release() {
        if (webView == null)
            return;
        try {
            webView.clearHistory();
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception e) {
        }
    }

}
