/*
 * Callbacks for a network request, receiving either the response object or a failure message.
 */
package com.tortavio.callback;

/**
 *网络回调的接口
 */
public interface CBRequestListener extends CallbackListener {
    void onSuccess(Object resp);

    void onFailure(String msg);

}
