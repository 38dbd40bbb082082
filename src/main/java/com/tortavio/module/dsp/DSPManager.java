/*
 * Shared helper for ad requests. It builds the map of device and request parameters sent with ad
 * requests, and fires event and tracking-URL reports, collecting their subscriptions. The single
 * instance is created on the first getInstance call. Report responses are ignored, and
 * reportTracking ignores errors as well.
 */
package com.tortavio.module.dsp;

import android.os.Build;
import android.webkit.WebView;

import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.models.UserSessionManager;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.NetworkState;
import com.tortavio.utils.SIMUtils;
import com.rx.KTVSubscriber;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DSPManager {
    // rxjava compositesubscription
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private static DSPManager instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static DSPManager getInstance() {
        if (instance == null) {
            instance = new DSPManager();
        }
        return instance;
    }

    // reporting event
    public void reportEvent(String eventName, String adPageName, String adId, String eventType, String adOccasion) {
        // Argument order differs from this method's own: adId goes first, and an empty string
        // fills the last slot.
        Subscription subscription = API.getInstance().getAdSplashApi().reportEvent(adId, eventName, adPageName, eventType, adOccasion, "")
                .subscribe(new KTVSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                    }
                });
        subscriptions.add(subscription);
    }

    // reporting monitor url
    public void reportTracking(String requestUrl) {
        // Blank URLs are skipped without a request.
        if (StringUtil.isBlank(requestUrl)) return;
        Subscription subscription = API.getInstance().getAdSplashApi().reportMonitor(requestUrl)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }

                });
        subscriptions.add(subscription);
    }



    /**
     * Returns every value as a string; deviceWidth and deviceHeight are the requested ad size,
     * while the device_width and device_height keys carry the full screen size.
     */
    public Map<String, String> buildRequestParams(int onlycache, String source, int deviceWidth, int deviceHeight) {
        Map<String, String> params = new HashMap<>();
        int maxHeight = DeviceDisplay.getInstance().getScreenHeight();
        int maxWidth = DeviceDisplay.getInstance().getScreenWidth();

        // A throwaway WebView is created only to read the default user agent; if reading it
        // throws, an empty user agent is sent.
        WebView webView = new WebView(KTVApplication.getApplicationContext());
        String userAgent = "";
        try {
            userAgent = webView.getSettings().getUserAgentString();
        } catch (Exception e) {

        }

        String imei = AppUtil.getImei();
        String mac = AppUtil.getMacAddress();
        String device_osv = Build.VERSION.RELEASE;
        double longitude = UserSessionManager.getUserLocation().getLatitude();
        double latitude = UserSessionManager.getUserLocation().getLongitude();
        int device_network = NetworkState.getNetworkType();
        String imsi = "";
        // A network type of 5 is sent as 0; every other value passes through unchanged.
        if (device_network == 5) {
            device_network = 0;
        }
        String carrier = "无";
        int integer = 0;
        // The operator code and IMSI are read only with READ_PHONE_STATE granted; without it the
        // code stays 0 and imsi stays empty.
        if (PermissionManager.hasPermission(KTVApplication.getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
            integer = SIMUtils.getOperatorCode();
            imsi = SIMUtils.getImsi();
        }
        // Three operator codes map to carrier name strings; any other code, including 0 when the
        // permission is missing, keeps the default string.
        switch (integer){
            case 10000:
                carrier = "中国电信";
                break;
            case 10010:
                carrier = "中国联通";
                break;
            case 10086:
                carrier = "中国移动";
                break;
            default:
        }
        String device_model = Build.MODEL;
        int device_density = DeviceDisplay.getInstance().getDensity();

        // device_type and pos are always "0", device_os is always "Android" and package_name is
        // fixed, whatever the caller passes.
        params.put("onlycache", String.valueOf(onlycache));
        params.put("source", source);
        params.put("width", String.valueOf(deviceWidth));
        params.put("height", String.valueOf(deviceHeight));
        params.put("device_height", String.valueOf(maxHeight));
        params.put("device_width", String.valueOf(maxWidth));
        params.put("package_name", "com.tortavio");
        params.put("user_agent", userAgent);
        params.put("device_imei", imei);
        params.put("mac", mac);
        params.put("device_type", "0");
        params.put("device_os", "Android");
        params.put("device_osv", device_osv);
        params.put("device_network", String.valueOf(device_network));
        params.put("pos", "0");
        params.put("device_geo_lat", String.valueOf(longitude));
        params.put("device_geo_lon", String.valueOf(latitude));
        params.put("imsi", imsi);
        params.put("device_density", String.valueOf(device_density));
        params.put("device_carrier", carrier);
        params.put("device_model", device_model);

        return params;
    }


}
