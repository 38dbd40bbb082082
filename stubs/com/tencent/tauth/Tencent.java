package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's Tencent entry (the SDK is not served and the QQ app can't be
 * had): a share is kept as the last share (its kind and a copy of its bundle) and answered at once
 * as done, the way QQ answers a share the user sent.
 */
public class Tencent {
    public static final String KIND_QQ = "qq";
    public static final String KIND_QZONE = "qzone";
    public static final String KIND_QZONE_PUBLISH = "qzone_publish";

    /** Kind of the last share, or null. */
    public static String lastShareKind;
    /** Bundle of the last share, or null. */
    public static Bundle lastShare;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(KIND_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(KIND_QZONE, params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(KIND_QZONE_PUBLISH, params, listener);
    }

    private static void share(String kind, Bundle params, IUiListener listener) {
        lastShareKind = kind;
        lastShare = new Bundle(params);
        if (listener != null) {
            listener.onComplete(new JSONObject());
        }
    }
}
