package com.talmetec.sdk.util;

/**
 * Hears an {@link HttpRequester} fetch on the main thread: the body, or the failure text.
 */
public interface HttpCallback {
    void onSuccess(String body);

    void onFailure(String message);
}
