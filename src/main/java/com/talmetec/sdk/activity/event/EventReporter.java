package com.talmetec.sdk.activity.event;

import com.talmetec.sdk.util.HttpRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Tells the ad service what happened to an ad: the action ("click", "show"), the source that
 * served it ("api" for the service's own ads, "sdk" for a partner SDK) and the ad type
 * ("banner", "splash", ...).
 */
public class EventReporter {
    static final String REPORT_URL = "http://ads.tracking.example/report_event";

    public static void report(String action, String source, String adType) {
        HttpRequester.fetch(REPORT_URL + "?action=" + encode(action) + "&source=" + encode(source)
                + "&type=" + encode(adType), null, null);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
