package com.tortavio.reciver;

import android.content.Context;

import com.tortavio.context.KTVApplication;
import com.tortavio.controller.BindClientIdController;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * Xiaomi push glue: once the device holds a registration id, it subscribes the topics every
 * client listens to (the broadcast topic) and the tags bound through BindClientIdController.
 */
public class XiaoMiPushReceiver {
    /** Topic every client gets pushes for. */
    public static final String TOPIC_ALL = "all";

    public static void subscribeAllTopics() {
        Context context = KTVApplication.getApplicationContext();
        MiPushClient.subscribe(context, TOPIC_ALL, null);
        for (String tag : BindClientIdController.getInstance().getBoundTags()) {
            MiPushClient.subscribe(context, tag, null);
        }
    }
}
