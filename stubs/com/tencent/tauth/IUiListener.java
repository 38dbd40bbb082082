package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's IUiListener: hears how a QQ request went.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
