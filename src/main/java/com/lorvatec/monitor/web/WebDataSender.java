/*
 * Funnels each page URL a web view loads into the shared EventRecorder as a "web" event. One
 * lazily created instance keeps the context it was first asked with, and send wraps the URL in a
 * single-entry map under the key "URL".
 */
package com.lorvatec.monitor.web;

import android.content.Context;

import com.lorvatec.monitor.tracker.EventRecorder;

import java.util.Collections;

/**
 * Queues the URLs the app's web views load.
 */
public class WebDataSender {
    private static WebDataSender instance;
    private final Context appContext;

    private WebDataSender(Context context) {
        appContext = context;
    }

    public static synchronized WebDataSender getInstance(Context context) {
        if (instance == null) {
            instance = new WebDataSender(context);
        }
        return instance;
    }

    public void send(String pageUrl) {
        EventRecorder.getInstance(appContext).add("web", Collections.singletonMap("URL", pageUrl));
    }
}
