package com.tortavio.callback;

/**
 * 回调接口的公共父接口
 */
public interface CallbackListener {

    /**
     * The request could not be made; msg tells why.
     */
    void onError(String msg);
}
