package com.talmetec.sdk.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.talmetec.sdk.activity.touch.TouchTracker;
import com.talmetec.sdk.model.ResponseModel;
import com.talmetec.sdk.util.HttpRequester;
import com.talmetec.sdk.util.Logger;
import com.talmetec.sdk.util.StringUtils;

import java.util.List;

/**
 * What a click on an ad sets off: its tracker URLs, with the touch filled into their macros, and
 * for a download ad the download itself.
 */
public class ClickHandler {

    /** Fires every tracker URL once. */
    public static void reportTrackers(List<String> trackers, Activity activity, TouchTracker touchTracker) {
        if (trackers == null) {
            return;
        }
        for (String tracker : trackers) {
            if (!StringUtils.isEmpty(tracker)) {
                HttpRequester.fetch(fillMacros(tracker, touchTracker), null, activity);
            }
        }
    }

    /**
     * Replaces __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__, __WIDTH__, __HEIGHT__, __REQ_WIDTH__,
     * __REQ_HEIGHT__, __STATE_ID__ and __CLICK_ID__ with the touch's values.
     */
    static String fillMacros(String url, TouchTracker t) {
        if (t == null) {
            return url;
        }
        return url.replace("__DOWN_X__", String.valueOf(t.getDownX()))
                .replace("__DOWN_Y__", String.valueOf(t.getDownY()))
                .replace("__UP_X__", String.valueOf(t.getUpX()))
                .replace("__UP_Y__", String.valueOf(t.getUpY()))
                .replace("__WIDTH__", String.valueOf(t.getWidth()))
                .replace("__HEIGHT__", String.valueOf(t.getHeight()))
                .replace("__REQ_WIDTH__", String.valueOf(t.getReqWidth()))
                .replace("__REQ_HEIGHT__", String.valueOf(t.getReqHeight()))
                .replace("__STATE_ID__", String.valueOf(t.getStateId()))
                .replace("__CLICK_ID__", t.getClickId() == null ? "" : t.getClickId());
    }

    /** Hands the download URL to the system, which downloads the app. */
    public static void startDownload(Activity activity, ResponseModel response, String url, String appKey) {
        if (activity == null || StringUtils.isEmpty(url)) {
            return;
        }
        Logger.log("download " + url + " for " + appKey);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }
}
