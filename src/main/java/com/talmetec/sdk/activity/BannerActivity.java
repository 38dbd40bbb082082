/*
 * Banner variant of BaseActivity that decides what a click on the banner does, and only while the
 * network is available. When isClicked is set, the click is only passed to the native ad object,
 * if this is a native ad, and reported as an event. Otherwise it reports an api click and fires
 * the first ad's click trackers with the recorded touch. It then either requests a click URL built
 * from third-party parameters, or picks a URL from the first ad's first meta group and either
 * opens it in WebviewActivity or signals the handler.
 */
package com.talmetec.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.talmetec.sdk.activity.event.ClickHandler;
import com.talmetec.sdk.activity.event.EventReporter;
import com.talmetec.sdk.util.Logger;
import com.talmetec.sdk.util.NetworkUtils;
import com.talmetec.sdk.util.StringUtils;
import com.talmetec.sdk.inter.Listener;
import com.talmetec.sdk.model.ResponseModel;
import com.qq.e.ads.nativ.NativeADDataRef;

public class BannerActivity extends BaseActivity {
    public Handler handler;
    private NativeADDataRef nativeAd;
    private boolean isNativeAd;
    private boolean isClicked;

    public BannerActivity(Activity activity, ResponseModel response, Listener listener) {
        super(activity, response, listener);
    }

    @Override
    protected void openClickUrl() {
        Intent intent = new Intent(this.activity, WebviewActivity.class);
        intent.putExtra("mClickUrl", this.clickUrl);
        // Request code 2312 identifies the WebviewActivity result when it returns to the host
        // activity.
        this.activity.startActivityForResult(intent, 2312);
    }

    @Override
    protected void setOnclick(View view) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            // With isClicked set, only the event is reported, tagged sdk_yuan for a native ad or
            // sdk_banner otherwise. Trackers and URL handling are skipped.
            if (isClicked) {
                String source;
                if (isNativeAd) {
                    nativeAd.onClicked(view);
                    source = "sdk_yuan";
                } else {
                    source = "sdk_banner";
                }
                EventReporter.report("click", source, "banner");
                return;
            }
            EventReporter.report("click", "api", "banner");
            ClickHandler.reportTrackers(this.response.getAds().get(0).getMetaGroup().get(0).getClickTrackers(), this.activity, this.touchTracker);
            // A non-empty thirdPartyId takes precedence over the ad's own URLs. Nothing is
            // requested when buildClickParams returns null or an empty string.
            if (!StringUtils.isEmpty(this.thirdPartyId)) {
                String buildClickParams = buildClickParams();
                Logger.log("GDT=" + buildClickParams);
                if (buildClickParams != null && buildClickParams.length() > 0) {
                    requestClickUrl(buildClickParams);
                }
            } else if (this.clickUrl != null || !"".equals(this.clickUrl)) {
                int interactType = this.response.getAds().get(0).getMetaGroup().get(0).getInteractType();
                String targetUrl = this.response.getAds().get(0).getMetaGroup().get(0).getTargetUrl();
                String landingUrl = this.response.getAds().get(0).getMetaGroup().get(0).getLandingUrl();
                String downloadUrl = this.response.getAds().get(0).getMetaGroup().get(0).getDownloadUrl();
                // Interact type 1 opens targetUrl, or else landingUrl, in WebviewActivity. If both
                // are empty, whatever clickUrl already holds is opened only when it is non-empty.
                if (interactType == 1) {
                    if (!StringUtils.isEmpty(targetUrl)) {
                        this.clickUrl = targetUrl;
                    } else if (!StringUtils.isEmpty(landingUrl)) {
                        this.clickUrl = landingUrl;
                    }
                    if (!StringUtils.isEmpty(this.clickUrl)) {
                        openClickUrl();
                    }
                } else {
                    // Any other type opens a non-empty targetUrl. Without one, clickUrl becomes
                    // downloadUrl when that is set, and message 2307 goes to the handler, which
                    // must be assigned before a click arrives.
                    if (!StringUtils.isEmpty(targetUrl)) {
                        this.clickUrl = targetUrl;
                        openClickUrl();
                    } else {
                        if (!StringUtils.isEmpty(downloadUrl)) {
                            this.clickUrl = downloadUrl;
                        }
                        this.handler.sendEmptyMessage(2307);
                    }
                }
            }
        }
    }
}
