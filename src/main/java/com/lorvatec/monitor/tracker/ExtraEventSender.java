package com.lorvatec.monitor.tracker;

import android.content.Context;

import java.util.Map;

/**
 * Queues the page records that H5 pages report; the kind tells them apart (0: page info).
 */
public class ExtraEventSender {
    private static ExtraEventSender instance;
    private final Context appContext;

    private ExtraEventSender(Context context) {
        appContext = context;
    }

    public static synchronized ExtraEventSender getInstance(Context context) {
        if (instance == null) {
            instance = new ExtraEventSender(context);
        }
        return instance;
    }

    public void send(Map<String, String> pageInfo, int kind) {
        EventRecorder.getInstance(appContext).add(kind == 0 ? "h5page" : "h5extra", pageInfo);
    }
}
