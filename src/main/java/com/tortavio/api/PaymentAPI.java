/*
 * Builds payment requests for the account balance, payment signing, price lists, native pay
 * arguments, sign orders and generic pay actions. Callback-style methods queue a GsonRequest with
 * HttpManager under the caller's target. Observable-style methods build the request only when
 * subscribed and report through createCallback(subscriber). Most URLs come from buildActionUrl on
 * the pay host; the signing URL and the native-pay URL are fixed addresses.
 */
package com.tortavio.api;

import android.util.Log;

import com.android.volley.Request;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.models.MallAlipay;
import com.tortavio.models.ProductConsumeInfo;
import com.tortavio.net.HttpManager;
import com.tortavio.pay.AlipayOrderInfo;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class PaymentAPI extends BaseAPI {

    @Override
    protected String buildActionUrl(String action) {
        return UrlBuilder.buildUrl("https://pay-api.example", "/ktvbox.php", action);
    }
    /**
     * Produces a URL with no action part. The URL is built twice per call: once to log it at error
     * level and once to return it.
     */
    private String getRsaSignUrl() {
        Log.e("webview","-->getMySongNewUrlBuilder--->"+UrlBuilder.buildUrlWithoutAction("https://sign-pay.example","/corePay/alipay/getRSASignData" ));
        return UrlBuilder.buildUrlWithoutAction("https://sign-pay.example","/corePay/alipay/getRSASignData" );
    }
    /**
     * 获取账户余额
     */
    public void getAccountBalance(Object target, String userId, String accountSrc, ApiCallback callback){
        // This builds the same URL that buildActionUrl("getaccountbalance") would, written inline.
        // The response is parsed as an Integer.
        String url = UrlBuilder.buildUrl("https://pay-api.example", "/ktvbox.php", "getaccountbalance");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url,Integer.class, callback)
                .addParam("userid", userId)
                .addParam("accountsrc", accountSrc)
                .applyDefaults();
        // Volley's queue hands out higher-priority requests before lower ones, so this balance
        // query goes ahead of normal-priority requests that are still waiting.
        request.setPriority(Request.Priority.HIGH);
        HttpManager.addRequest(request, target);
    }

    /**
     * 请求一个签名字符串，用于支付
     */
    public void requestPayment(Object target,String actionName,String buyType, Map<String,String> headParam, boolean isProduct,ApiCallback callback){
        // If isProduct is false, the caller's actionName is used on the pay host. If it is true,
        // actionName is ignored and the RSA signing URL is used.
        String url = !isProduct ? buildActionUrl(actionName) : getRsaSignUrl();
        // headParam is added first, then "type". The request has no response type, so the callback
        // gets whatever requestGetWithCallback delivers.
        GsonRequest builder = RequestFactory.getInstance().requestGetWithCallback(url, callback)
                .addParams(headParam)
                .addParam("type",buyType)
                .applyDefaults();
        HttpManager.addRequest(builder, target);

    }


    /**
     * 获取该商品的价格信息
     */
    public void getPriceList(Object target, int productId, ApiCallback<ProductConsumeInfo> callback) {
        String url = buildActionUrl("pricelist");
        // ProductConsumeInfo is not generic, so this TypeToken yields the same Type as
        // ProductConsumeInfo.class.
        Type type = new TypeToken<ProductConsumeInfo>() {
        }.getType();
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, type, callback)
                .addParam("productid", productId)
                .applyDefaults();

        HttpManager.addRequest(request, target);
    }

    /**
     * 获取原生支付参数（传送给支付宝）
     */
    public void getNativePayArgs(Object target, String orderId,
                                 ApiCallback callback) {
        // Uses a fixed URL instead of buildActionUrl. The response is parsed into MallAlipay.
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType("https://payments.example/mallcenter/aliMallJiJianZhiFu/getnativepayargs.php",
                        MallAlipay.class, callback).addParam("orderid", orderId).applyDefaults();

        HttpManager.addRequest(request, target);
    }


    /**
     * 创建签约订单
     */
    public Observable<AlipayOrderInfo> createSignOrder(final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<AlipayOrderInfo>() {
            @Override
            public void call(Subscriber<? super AlipayOrderInfo> subscriber) {
                String url = buildActionUrl("createsignorder");
                // applyDefaults runs before the caller's params are added, so those params are
                // appended after the defaults.
                GsonRequest requestbuilder = RequestFactory.getInstance().getRequestType(url, AlipayOrderInfo.class, createCallback(subscriber)).applyDefaults();
                // With a null map, the request is sent with only the default parameters.
                if(params != null) {
                    requestbuilder.addParams(params);
                }
                HttpManager.addRequest(requestbuilder, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 按 action 提交支付相关请求
     */
    public Observable<JsonObject> postPayRequest (final String action, final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The caller picks the action, so this one method serves any pay action whose
                // reply is a JSON object.
                String url = buildActionUrl(action);
                GsonRequest requestBuilder = RequestFactory.getInstance().getRequestType(url, JsonObject.class, createCallback(subscriber)).applyDefaults();
                if(params != null) {
                    requestBuilder.addParams(params);
                }
                HttpManager.addRequest(requestBuilder, new RequestSubscription(subscriber));
            }
        });
    }
}
