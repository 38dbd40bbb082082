/*
 * Builds GsonRequest objects for GET and POST calls and attaches the requeuePolicy inherited from
 * BaseAPI to each, except the IP-info request. The ApiCallback overloads pass a null Type or body
 * down a chain of helpers. The ApiWorkCallback overloads give the method code directly. The
 * factory is a singleton created on first use.
 */
package com.tortavio.api.base;

import com.tortavio.api.BaseAPI;
import com.tortavio.net.TaobaoIpInfoRequest;

import java.lang.reflect.Type;

public class RequestFactory extends BaseAPI {
    private static RequestFactory instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static RequestFactory getInstance() {
        if (instance == null) {
            instance = new RequestFactory();
        }
        return instance;
    }

    /**
     * Shortcut for requestGetTyped with no Type and no listener.
     */
    public <K> GsonRequest requestGet(String url) {
        return requestGetTyped(url, (Type) null, (ApiCallback<K>) null);
    }

    public <K> GsonRequest requestGetWithCallback(String url, ApiCallback<K> listener) {
        return requestGetTyped(url, (Type) null, listener);
    }

    public <K> GsonRequest requestGetTyped(String url, Type type, ApiCallback<K> listener) {
        return new GsonRequest(url, type, listener).setRequeuePolicy(requeuePolicy);
    }

    /**
     * Delegates to requestPostTyped, then to postBytesTyped, which creates a POST with a null
     * body. Each step applies the same policy again.
     */
    public <K> GsonRequest requestPost(String url, ApiCallback<K> listener) {
        return this.requestPostTyped(url, null, listener).setRequeuePolicy(requeuePolicy);
    }

    public <K> GsonRequest requestPostTyped(String url, Type type, ApiCallback<K> listener) {
        return this.postBytesTyped(url, null, type, listener).setRequeuePolicy(requeuePolicy);
    }

    public <K> GsonRequest postBytesTyped(String url, byte[] bytes, Type type, ApiCallback<K> listener) {
        // The codes 1 and 0 in these constructors are Volley's Method.POST and Method.GET.
        return new GsonRequest(1, url, bytes, type, listener).setRequeuePolicy(requeuePolicy);
    }

    public <T> GsonRequest getRequestClass(String url, Class<T> cls, ApiWorkCallback callback) {
        return new GsonRequest(0, url, cls, callback).setRequeuePolicy(requeuePolicy);
    }

    public <T> GsonRequest getRequestType(String url, Type type, ApiWorkCallback callback) {
        return new GsonRequest(0, url, type, callback).setRequeuePolicy(requeuePolicy);
    }

    public <K> GsonRequest postRequestType(String url, Type type, ApiWorkCallback callback) {
        return new GsonRequest(1, url, type, callback).setRequeuePolicy(requeuePolicy);
    }

    public <T> GsonRequest postRequestClass(String url, Class<? extends T> cls, ApiWorkCallback callback) {
        return new GsonRequest(1, url, cls, callback).setRequeuePolicy(requeuePolicy);
    }

    public <T> GsonRequest postBytesClass(String url, byte[] bytes, Class<T> cls, ApiWorkCallback callback) {
        return new GsonRequest(1, url, bytes, cls, callback).setRequeuePolicy(requeuePolicy);
    }

    public <T> TaobaoIpInfoRequest getIpInfoRequest(String url, Class<T> cls, ApiWorkCallback callback) {
        // Unlike the other builders, no requeue policy is set here and cls is not passed on.
        return new TaobaoIpInfoRequest(0, url, callback);
    }

}
