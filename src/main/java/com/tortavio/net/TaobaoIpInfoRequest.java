/*
 * Fetches and parses one IP lookup reply. Volley calls parseNetworkResponse, which turns the body
 * into a TaobaoIpInfo or an error. Volley then hands the outcome to deliverResponse or
 * deliverError, and each passes it to the callback when one was given.
 */
package com.tortavio.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortavio.api.base.ApiWorkCallback;
import com.tortavio.net.model.TaobaoIpInfo;

import java.nio.charset.StandardCharsets;

/**
 * A request to the IP lookup service, whose reply is not in the app's envelope but
 * {"code":0,"data":{"city":...,"isp":...}}: code 0 gives the data as a TaobaoIpInfo, any other
 * code an error.
 */
public class TaobaoIpInfoRequest extends Request<TaobaoIpInfo> {
    private final ApiWorkCallback<TaobaoIpInfo> callback;

    @SuppressWarnings("unchecked")
    public TaobaoIpInfoRequest(int method, String url, ApiWorkCallback callback) {
        // No error listener is passed, because deliverError is overridden and reports to the
        // callback itself.
        super(method, url, null);
        this.callback = callback;
        setShouldCache(false);
    }

    @Override
    protected Response<TaobaoIpInfo> parseNetworkResponse(NetworkResponse response) {
        // The body is always decoded as UTF-8, whatever charset the response headers name.
        String body = new String(response.data, StandardCharsets.UTF_8);
        try {
            JsonObject root = new JsonParser().parse(body).getAsJsonObject();
            // For example, {"code":1} fails, and so does {"code":0} without "data"; the raw body
            // is attached to the error.
            if (root.get("code") == null || root.get("code").getAsInt() != 0 || !root.has("data")) {
                VolleyError error = new VolleyError("ip lookup failed");
                error.responseString = body;
                return Response.error(error);
            }
            // The null cache entry, together with setShouldCache(false), keeps the reply out of
            // any cache.
            return Response.success(new Gson().fromJson(root.get("data"), TaobaoIpInfo.class), null);
        } catch (RuntimeException e) {
            ParseError error = new ParseError(e);
            error.responseString = body;
            return Response.error(error);
        }
    }

    @Override
    protected void deliverResponse(TaobaoIpInfo response) {
        if (callback != null) {
            // The result is delivered first and complete() is called after it.
            callback.deliverResult(response);
            callback.complete();
        }
    }

    @Override
    public void deliverError(com.android.volley.VolleyError error) {
        if (callback != null) {
            callback.onErrorResponse(VolleyError.wrap(error));
        }
    }
}
