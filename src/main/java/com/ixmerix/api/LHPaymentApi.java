/*
 * Builds payment endpoints as RxJava Observables on the payment host: product list, pay channels,
 * order creation and wallet balance. Each request is built only on subscription and parsed into
 * the type captured by a TypeToken. It is tagged with a RequestSubscription wrapping the same
 * subscriber rather than a tag from the caller. Caching and the shared requestConfig differ per
 * call, and createOrder alone skips requestConfig.
 */
package com.ixmerix.api;

import com.tortavio.api.BaseAPI;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.mychangba.models.PayChannels;
import com.tortavio.net.HttpManager;
import com.tortavio.utils.AppUtil;
import com.google.gson.reflect.TypeToken;
import com.ixmerix.payment.model.LHProductList;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LHPaymentApi extends BaseAPI {

    private static final String TAG = "LHPaymentApi";
    /**
     * Requests here go to a separate payment host and script, not the one the account and user
     * APIs share.
     */
    protected String buildUrl(String actionPath) {
        return UrlBuilder.buildUrl("https://payment.service.example", "/payment.php", actionPath);
    }


    public Observable<LHProductList> getProductList(final boolean checkNewProduct) {
        return Observable.create(new Observable.OnSubscribe<LHProductList>() {

            @Override
            public void call(Subscriber<? super LHProductList> subscriber) {
                String path = buildUrl("payment.order.getproductlist");
                Type type = new TypeToken<LHProductList>() {}.getType();
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addObjectParam("type", Integer.valueOf(0)).applyConfig(requestConfig);

                // checkNewProduct swaps enableCache for a cache time of 60000 ms, one minute. The
                // type parameter is always 0 here.
                if (checkNewProduct) {
                    request.setCacheTime(60000L);
                } else {
                    request.enableCache();
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<PayChannels> getPayChannels() {
        return Observable.create(new Observable.OnSubscribe<PayChannels>() {
            @Override
            public void call(Subscriber<? super PayChannels> subscriber) {
                String path = buildUrl("payment.order.getpayentries");
                Type type = new TypeToken<PayChannels>() {}.getType();
                // Unlike getProductList, this call sets both the one-minute cache time and
                // enableCache.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addParam("channelsrc", AppUtil.getChannel())
                        .setCacheTime(60000L)
                        .enableCache()
                        .applyConfig(requestConfig);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The action name comes from the caller rather than being fixed, and source is sent as the
     * integer type parameter.
     */
    public Observable<Map<String, String>> createOrder(
            final String actionPath,
            final int source,
            final String channelSrc,
            final String productId,
            final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                String path = buildUrl(actionPath);
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type at
                // runtime so the reply can be parsed into it.
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                // The caller's params are added first, then type, channelsrc and productid.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addParams(params)
                        .addObjectParam("type", Integer.valueOf(source))
                        .addParam("channelsrc", channelSrc)
                        .addParam("productid", productId)
                        .enableCache();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
         });
    }

    public Observable<Integer> getGoldCoinCount(final String accountSrc) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String path = buildUrl("payment.wallet.getmybalance");
                // The balance reply is parsed straight into an Integer.
                Type type = new TypeToken<Integer>() {}.getType();
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addParam("accountsrc", accountSrc)
                        .enableCache()
                        .applyConfig(requestConfig);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }
}
