/*
 * Joins a base URL, a path and an optional action query into a request URL, and can add a flag
 * asking the server for zlib-compressed replies.
 */
package com.tortavio.api.url;

import com.tortavio.context.KTVApplication;
import com.tortavio.utils.AppUtil;

public class UrlBuilder {
    private String baseUrl;
    private String path;
    private String action;

    public UrlBuilder setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public UrlBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public UrlBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    /**
     * The pieces are joined with no separator: base B, path p and action x give Bp?ac=x. Base and
     * path should both be set. A null is appended as the text null, and a null base also throws in
     * the zlib check once the flavor and release conditions hold.
     */
    public StringBuilder build() {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);
        urlBuilder.append(this.path);
        if (this.action != null) {
            urlBuilder.append("?ac=");
            urlBuilder.append(this.action);
        }
        //满足条件时请求zlib压缩的返回数据
        if ("tortavio".equals(AppUtil.getAppFlavor()) && KTVApplication.isReleaseBuild()
                && (baseUrl.startsWith("http://api.karaoke.example") || baseUrl.startsWith("http://live.api.karaoke.example"))) {
            // This is added only for the tortavio flavor in a release build against those two
            // hosts.
            urlBuilder.append(this.action != null ? "&_rf=zlib" : "?_rf=zlib");
        }
        return urlBuilder;
    }


    public static String buildUrl(String baseUrl, String path, String action) {
        return new UrlBuilder().setBaseUrl(baseUrl).setPath(path).setAction(action).build().toString();
    }

    /**
     * With no action, the zlib flag starts the query with ? instead of &.
     */
    public static String buildUrlWithoutAction(String baseUrl, String path) {
        return new UrlBuilder().setBaseUrl(baseUrl).setPath(path).build().toString();
    }

}
