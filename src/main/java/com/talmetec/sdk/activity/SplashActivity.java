/*
 * Splash variant of BaseActivity that handles a click on the splash ad. Each click while online
 * first notifies the listener. With isClicked set, it passes the click to the native ad object and
 * reports an sdk event. Otherwise it reports an api event, fires the first ad's click trackers and
 * resolves a destination: a third-party click URL, a target or landing URL opened in
 * WebviewActivity, or the download path signalled to the handler. Opening a URL first cancels the
 * countdown timer and notifies AdService.
 */
package com.talmetec.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import com.talmetec.sdk.activity.event.ClickHandler;
import com.talmetec.sdk.activity.event.EventReporter;
import com.talmetec.sdk.util.Logger;
import com.talmetec.sdk.util.NetworkUtils;
import com.talmetec.sdk.util.StringUtils;
import com.talmetec.sdk.inter.Listener;
import com.talmetec.sdk.model.ResponseModel;
import com.talmetec.sdk.service.AdService;
import com.qq.e.ads.nativ.NativeADDataRef;

public class SplashActivity extends BaseActivity {
    @SuppressLint("HandlerLeak")
    public Handler handler;
    private CountDownTimer countDownTimer;
    private boolean isClicked;
    private NativeADDataRef nativeAd;

    public SplashActivity(Activity activity, ResponseModel response, Listener listener) {
        super(activity, response, listener);
    }

    @Override
    protected void openClickUrl() {
        // The timer is cancelled only if one was created, before the splash hands over to the
        // landing page.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        AdService.getInstance().handleClick(this.activity);
        Intent intent = new Intent(this.activity, WebviewActivity.class);
        intent.putExtra("mClickUrl", this.clickUrl);
        this.activity.startActivityForResult(intent, 2312);
    }

    @Override
    protected void setOnclick(View view) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            this.listener.onAdClick();
            if (isClicked) {
                // With isClicked set, the native ad object handles the click. Trackers and URL
                // resolution are skipped.
                nativeAd.onClicked(view);
                Logger.log("SDK 点击上报");
                EventReporter.report("click", "sdk", "splash");
                return;
            }
            EventReporter.report("click", "api", "splash");
            ClickHandler.reportTrackers(response.getAds().get(0).getMetaGroup().get(0).getClickTrackers(), activity, touchTracker);
            if (!StringUtils.isEmpty(thirdPartyId)) {
                // For interact type 2, message 10086 goes to the handler before the third-party
                // click URL is requested, as in the type 2 branch below.
                if (response.getAds().get(0).getMetaGroup().get(0).getInteractType() == 2) {
                    handler.sendEmptyMessage(10086);
                }
                String buildClickParams = buildClickParams();
                if (buildClickParams != null && buildClickParams.length() > 0) {
                    requestClickUrl(buildClickParams);
                }
            } else {
                int interactType = response.getAds().get(0).getMetaGroup().get(0).getInteractType();
                String targetUrl = response.getAds().get(0).getMetaGroup().get(0).getTargetUrl();
                String landingUrl = response.getAds().get(0).getMetaGroup().get(0).getLandingUrl();
                String downloadUrl = response.getAds().get(0).getMetaGroup().get(0).getDownloadUrl();
                // For type 2, message 10086 is always sent. Without a targetUrl, clickUrl becomes
                // downloadUrl when that is set, 2307 is sent and no page opens. With a targetUrl,
                // it is opened in WebviewActivity.
                if (interactType == 2) {
                    handler.sendEmptyMessage(10086);
                    if (StringUtils.isEmpty(targetUrl)) {
                        if (!StringUtils.isEmpty(downloadUrl)) {
                            this.clickUrl = downloadUrl;
                        }
                        this.handler.sendEmptyMessage(2307);
                        return;
                    }
                    this.clickUrl = targetUrl;
                } else if (!StringUtils.isEmpty(targetUrl)) {
                    this.clickUrl = targetUrl;
                } else if (!StringUtils.isEmpty(landingUrl)) {
                    this.clickUrl = landingUrl;
                }
                if (!StringUtils.isEmpty(this.clickUrl)) {
                    openClickUrl();
                }
            }
        }
    }
}
