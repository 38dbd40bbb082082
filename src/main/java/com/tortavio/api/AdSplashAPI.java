/*
 * Builds the requests behind splash-screen ads as rx Observables: fetching a page of ads,
 * reporting an ad event to the server, and calling a monitoring URL. Nothing is sent when a method
 * returns; each request is built and queued only when the Observable is subscribed, and its result
 * reaches the subscriber through toApiCallback. reportEvent and requestSplashAd queue through
 * HttpManager tagged with a RequestSubscription of the subscriber, while reportMonitor queues
 * through DSPHttpManager.
 */
package com.tortavio.api;

import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.module.dsp.DSPManager;
import com.tortavio.module.dsp.dspsplash.models.DSPAdModel;
import com.tortavio.net.DSPHttpManager;
import com.tortavio.net.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 启动显示的广告的相关
 */
public class AdSplashAPI extends BaseAPI {

    /**
     * 获取广告信息的具体
     */
    public Observable<Object> reportMonitor(final String url) {
        // Each subscription builds and queues a fresh request.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The caller's full url is passed in unchanged and flagged with
                // setDirectUrl(true), unlike the other two methods, which build theirs with
                // UrlBuilder.
                GsonRequest request = RequestFactory.getInstance().requestGetTyped(url, new TypeToken<Object>(){}.getType(), toApiCallback(subscriber)).setDirectUrl(true).applyDefaults();
                // The tag passed is the anonymous OnSubscribe object itself rather than a
                // RequestSubscription.
                DSPHttpManager.addRequest(request, this);
            }
        });
    }

    /**
     * 上传广告信息到后台
     * @param action     上传的行为
     * @param source     广告来源
     * @param adImageUrl 广告图片链接
     * @param platform   广告平台
     * @param redirectUrl    重定向链接
     * @param platformList 广告平台列表
     */
    public Observable<Object> reportEvent(final String action, final String source, final String platform, final String adImageUrl, final String redirectUrl, final String platformList) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Fixed host and path, with dspadcallback as the action.
                String url = UrlBuilder.buildUrl("https://api.karaoke.example", "/ktvbox.php", "dspadcallback");
                GsonRequest request = RequestFactory.getInstance().requestGetTyped(url, new TypeToken<Object>(){}.getType(), toApiCallback(subscriber))
                        .addParam("action", action)
                        .addParam("source", source)
                        .addParam("adimgurl", adImageUrl)
                        .addParam("platform", platform)
                        .addParam("redirecturl", redirectUrl)
                        .applyDefaults();
                // platformlist is added after applyDefaults and only when not null, while the
                // other five values are added unconditionally.
                if (ObjUtil.isNotNull(platformList)) {
                    request.addParam("platformlist", platformList);
                }
                // The RequestSubscription wraps the subscriber, tying the queued request to that
                // subscription.
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 请求dsp的广告
     * @param adType         广告类型
     * @param source         广告来源
     * @param pageNo         请求具体的page的值
     * @param pageSize       请求拉取的广告的个数
     * @param debugPlatform  debug的时候的广告平台的选择
     */
    public Observable<List<DSPAdModel>> requestSplashAd(final int adType, final String source, final int pageNo, final int pageSize, final String debugPlatform) {
        return  Observable.create(new Observable.OnSubscribe<List<DSPAdModel>>() {
            @Override
            public void call(Subscriber<? super List<DSPAdModel>> subscriber) {
                String url = UrlBuilder.buildUrl("https://api.karaoke.example", "/ktvbox.php", "getdspad");
                // The ad type, source, page number and page size are turned into query parameters
                // by DSPManager rather than added one by one here.
                Map<String, String> paramsMap = DSPManager.getInstance().buildRequestParams(adType, source, pageNo, pageSize);
                // The TypeToken makes the response parse as a List of DSPAdModel, which is the
                // value the subscriber receives.
                GsonRequest request = RequestFactory.getInstance().requestGetTyped(url, new TypeToken<List<DSPAdModel>>(){}.getType(), toApiCallback(subscriber)).addParams(paramsMap).applyDefaults();
                if (!StringUtil.isEmpty(debugPlatform)) {
                    // debug_platform is sent only when debugPlatform is non-empty, so null or an
                    // empty string leaves it out of the request.
                    request.addParam("debug_platform", debugPlatform);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }


}
