package com.lorvatec.monitor.core;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.lorvatec.monitor.LorvatecAgent;
import com.lorvatec.monitor.tracker.ActivityTracker;

import java.util.Map;

/**
 * What LorvatecMonitorAgent forwards to: the calls of the monitor agent for apps that drive the
 * screen lifecycle themselves.
 */
public class MonitorCore {

    public void setDebugMode(Context context, boolean debugable) {
        LorvatecAgent.getInstance().setDebugMode(context, debugable);
    }

    public void onLoadResource(WebView view, String url) {
        LorvatecAgent.getInstance().handleWebPageUrl(view, url);
    }

    /** Takes the deep link the activity was opened with. */
    public void onCreate(Activity activity) {
        LorvatecAgent.getInstance().handleDeepLink(activity);
    }

    public void onResume(Context context) {
        ActivityTracker.getInstance(context).start();
    }

    public void onPause(Context context) {
        ActivityTracker.getInstance(context).stop();
    }

    /** Sends what is queued before the process goes. */
    public void onKillProcess(Context context) {
        LorvatecAgent.getInstance().flushData(context);
    }

    public void initLorvatec(Context context, String appKey, String channel) {
        LorvatecAgent.getInstance().init(context, appKey, channel);
    }

    public void pageInfo(Context context, Map<String, String> pageInfo) {
        LorvatecAgent.getInstance().sendPageInfo(context, pageInfo);
    }

    public void eventInfo(Context context, Map<String, Object> eventMap) {
        LorvatecAgent.getInstance().onEvent(context, eventMap);
    }
}
