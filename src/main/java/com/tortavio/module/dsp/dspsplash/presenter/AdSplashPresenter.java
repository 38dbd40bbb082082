/*
 * Decides what the splash screen shows: a server ad, a locally stored picture, or nothing at all.
 * It also reports requests, impressions and clicks. loadSplashAd picks the path from the
 * configured splash source. On the ad path, a stored, unexpired ad is shown while the next one is
 * prefetched; otherwise the current ad is requested. The prefetched ad is kept in preferences as a
 * Base64-encoded serialized object and removed once read, and every request subscription goes into
 * the composite passed to the constructor.
 */
package com.tortavio.module.dsp.dspsplash.presenter;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.library.commonUtils.FileUtil;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.dsp.dspsplash.AdSplashActivity;
import com.tortavio.module.dsp.dspsplash.DSPConfigs;
import com.tortavio.module.dsp.dspsplash.DSPSplashWrapper;
import com.tortavio.module.dsp.dspsplash.models.DSPAdModel;
import com.tortavio.presenter.BaseActivityPresenter;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.TortavioDateUtils;
import com.tortavio.utils.NetworkState;
import com.tortavio.utils.SIMUtils;
import com.rx.KTVSubscriber;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AdSplashPresenter extends BaseActivityPresenter<AdSplashActivity> {

    public AdSplashPresenter(AdSplashActivity viewDelegate, CompositeSubscription compositeSubscription) {
        super(viewDelegate);
        // Requests are added to the caller's composite, so they last only as long as that
        // composite stays subscribed.
        this.subscriptions = compositeSubscription;
    }

    // splash process
    public void loadSplashAd() {
        KTVLog.log("AdSplash", "load dsp...");
        AdSplashActivity adActivity = getActivity();
        if (adActivity == null) return;

        String splashSource = DSPSplashWrapper.getInstance().getSplashSource();
        // With no configured source, the local picture path is used and no request event is
        // reported.
        if (null == splashSource) {
            showLocalSplash();
            return;
        }
        // Only the "tortavio" source shows the ad view; "native" and any unknown source fall back
        // to the local picture.
        switch (splashSource) {
            case "tortavio":
                adActivity.showAdView();
                showCachedAd();
                break;
            case "native":
                showLocalSplash();
                break;
            default:
                showLocalSplash();
        }
        // Every non-null source reports the request event, always tagged with the first configured
        // source name and with the referrer.
        reportEventWithOptions("request", "", "", DSPConfigs.splashSources[0], true);
    }

    private void showCachedAd() {
        AdSplashActivity adActivity = getActivity();
        if (adActivity == null) return;
        DSPAdModel adModel = getCachedAd();
        // With nothing cached, the current ad must be fetched now.
        if (null == adModel) {
            requestSplashAd(0);
        } else {
            // 判断cache中的缓存是否过期
            boolean expired = adModel.expired_at * 1000L < System.currentTimeMillis();
            // expired_at is treated as seconds and scaled by 1000 to match currentTimeMillis; a
            // stale ad is not shown, and the current ad is requested instead.
            if (expired) {
                requestSplashAd(0);
            } else {
                // A valid cached ad is shown at once while the request prefetches the ad for the
                // next launch.
                requestSplashAd(1);
                adActivity.showAd(adModel);
                reportImpressions(adModel);
            }
            // The cache is removed in both branches, so a stored ad is read at most once; the
            // prefetch may store a new one.
            clearCachedAd();
        }

    }

    // type=0请求当前广告 type=1 请求下一次广告缓存
    private void requestSplashAd(final int type) {
        final AdSplashActivity activity = getActivity();
        if (activity == null) return;
        int deviceWidth = DeviceDisplay.getInstance().getScreenWidth();
        // The ad height is the screen height minus 128 dp; a 1920 px screen at 3x density gives
        // 1920 - 384 = 1536 px.
        int deviceHeight = DeviceDisplay.getInstance().getScreenHeight() - KTVUIUtility2.dip2px(activity, 128);

        WebView webView = new WebView(KTVApplication.getApplicationContext());
        String userAgent = webView.getSettings().getUserAgentString();

        String imei = AppUtil.getImei();
        String mac = AppUtil.getMacAddress();
        String device_osv = Build.VERSION.RELEASE;
        double longitude = UserSessionManager.getUserLocation().getLatitude();
        double latitude = UserSessionManager.getUserLocation().getLongitude();
        int device_network = NetworkState.getNetworkType();
        int integer = 0;
        if (PermissionManager.hasPermission(activity, "android.permission.READ_PHONE_STATE")) {
            integer = SIMUtils.getOperatorCode();
        }
        String device_model = Build.MODEL;
        int device_density = DeviceDisplay.getInstance().getDensity();

        // A vendor channel name is sent only in debug builds; release builds send an empty string.
        String airSdkChannel = KTVApplication.isDebugBuild() ? DSPConfigs.adVendorNames[1] : "";

        // Asks for the "startup" slot at the computed size; type decides whether the result is
        // shown or only cached.
        subscriptions.add(API.getInstance().getAdSplashApi().requestSplashAd(type, "startup", deviceWidth, deviceHeight, airSdkChannel)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure of the current-ad request falls back to the local picture; a
                        // failed prefetch leaves the shown ad in place.
                        if (type == 0) {
                            showLocalSplash();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleList((List<DSPAdModel>) o);
                    }

                    public void handleList(List<DSPAdModel> list) {
                        // A prefetch only stores the first ad; an empty result leaves any existing
                        // cache untouched.
                        if (type == 1) {
                            if (ObjUtil.isNotEmpty(list)) {
                                DSPAdModel tempAdModel = list.get(0);
                                cacheAd(tempAdModel);
                            }
                            return;
                        }
                        if (type == 0) {
                            // An empty current-ad response falls back to the local picture.
                            if (ObjUtil.isEmpty(list)) {
                                showLocalSplash();
                                return;
                            }
                            DSPAdModel tempAdModel = list.get(0);
                            // Impressions are reported before the activity is handed the ad.
                            reportImpressions(tempAdModel);
                            activity.showAd(tempAdModel);

                            int size = list.size();
                            // A second ad in the response is cached for the next launch, and a
                            // single ad clears the cache; with more than two ads the cache is left
                            // as it was.
                            if (size == 1) {
                                clearCachedAd();
                            } else if (size == 2) {
                                DSPAdModel adModel = list.get(1);
                                cacheAd(adModel);
                            }
                        }
                    }
                }));
    }

    private void showLocalSplash() {
        final AdSplashActivity activity = getActivity();
        if (activity == null) return;
        String path = KTVPrefs.getDefault().getString("splash_screen_pic_path", "-1");
        String endtime = KTVPrefs.getDefault().getString("splash_sreen_endtime", "");
        // A missing picture file skips the splash; an existing one is shown unless an end time is
        // stored and has already passed.
        if (FileUtil.fileExists(path)) {
            // An empty end time means no expiry; otherwise parseTime's result is compared with the
            // millisecond clock.
            if (!TextUtils.isEmpty(endtime) && TortavioDateUtils.parseTime(endtime) < System.currentTimeMillis()) {
                activity.skipSplash();
            } else {
                activity.showPicture(path);
            }
        } else {
            activity.skipSplash();
        }
    }

    /**
     * Each click URL is sent as its own monitor request; an empty list sends nothing.
     */
    public void reportClicks(List<String> list) {
        if (ObjUtil.isEmpty(list)) return;
        for (String item : list) {
            Subscription subscription = API.getInstance().getAdSplashApi().reportMonitor(item)
                    .subscribe(new KTVSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            KTVLog.log("AdSplash", "send click onSuccess...");
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Uses Java serialization, so DSPAdModel must stay Serializable; the result replaces any
     * earlier cached ad under one key, while a write failure is only printed and keeps the old
     * value.
     */
    public void cacheAd(DSPAdModel adModel) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(adModel);
            String obj = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            KTVPrefs.getDefault().putString("config_dsp_cache", obj);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void clearCachedAd() {
        KTVPrefs.getDefault().remove("config_dsp_cache");
    }

    /**
     * Reverses cacheAd; any IO or class error while reading yields null, which showCachedAd treats
     * as no cached ad.
     */
    public DSPAdModel getCachedAd() {
        String s = KTVPrefs.getDefault().getString("config_dsp_cache", "");
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(s.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois = null;
        DSPAdModel data = null;
        try {
            ois = new ObjectInputStream(bais);
            data = (DSPAdModel) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
        }
        return data;
    }

    // reporting monitor url
    public void reportImpressions(DSPAdModel adModel) {
        if (adModel == null) return;
        // One monitor request is sent for each impression URL of the ad.
        for (String item : adModel.impression_tracking_url) {
            Subscription subscription = API.getInstance().getAdSplashApi().reportMonitor(item)
                    .subscribe(new KTVSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            KTVLog.log("AdSplash", "send monitor onSuccess...");
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    // reporting event
    public void reportEvent(String eventID, String eventName, String sourcePlatform, String param) {
        // Sends no referrer; the last two values change places because the two methods order param
        // and sourcePlatform differently.
        reportEventWithOptions(eventID, eventName, param, sourcePlatform, false);
    }

    public void reportEventWithOptions(String eventID, String eventName, String param, String sourcePlatform, boolean containsReferrer) {
        // The API receives the event id, the fixed "startup" page, the source, the name and param,
        // plus the referrer only when asked for and null otherwise.
        Subscription subscription = API.getInstance().getAdSplashApi().reportEvent(eventID, "startup", sourcePlatform, eventName, param, containsReferrer ? DSPSplashWrapper.getInstance().getReferrer() : null)
                .subscribe(new KTVSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
