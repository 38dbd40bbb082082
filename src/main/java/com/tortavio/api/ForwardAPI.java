package com.tortavio.api;

import android.os.Bundle;

import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.net.HttpManager;

/**
 * Tells the server that something was shared (forwarded) to another platform.
 */
public class ForwardAPI extends BaseAPI {

    /**
     * Reports a share: every value in params (the share's channel, title, url...) goes as a param
     * of the "forward" action. Nobody is told of the reply.
     */
    public void send(Bundle params) {
        GsonRequest request = RequestFactory.getInstance().requestGet(getActionUrl("forward")).setNoCache();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                    request.addParam(key, value);
                }
            }
        }
        HttpManager.addRequest(setupRequest(request), this);
    }
}
