package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Xiaomi push SDK's MiPushClient. There is no Xiaomi push service here: a
 * registration is only logged and never yields a registration id, and click reports are logged.
 */
public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d(TAG, "registerPush " + appId);
    }

    /**
     * @return the registration id, or null while the device is not registered (always, here)
     */
    public static String getRegId(Context context) {
        return null;
    }

    /** Subscribes a push topic; only logged here. */
    public static void subscribe(Context context, String topic, String category) {
        Log.d(TAG, "subscribe " + topic);
    }

    public static void reportMessageClicked(Context context, String msgId) {
        Log.d(TAG, "reportMessageClicked " + msgId);
    }
}
