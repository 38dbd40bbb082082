package com.tortavio.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Links put into shared content.
 */
public class ShareUtil {

    /**
     * Landing page of shared pictures; the share target is passed as its channel number.
     */
    public static final String SHARE_URL = "https://app.example/wap/share";

    /**
     * The landing page for a share to the given target, without a query string.
     */
    public static String getShareUrl(int shareTo) {
        return SHARE_URL + "/c" + shareTo;
    }

    /**
     * Adds (or replaces) the "channel" query parameter, so visits can be told apart by where the
     * link was shared. An empty url is returned as it is.
     */
    public static String addChannelParam(String url, String channel) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(channel)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!"channel".equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        builder.appendQueryParameter("channel", channel);
        return builder.build().toString();
    }
}
