package com.tortavio.api.url;

import com.android.volley.toolbox.HurlStack;

import java.net.URI;

/**
 * Sends the app's requests to another server: with the setting "ktv.server" (a system property,
 * e.g. "http://127.0.0.1:8080") every http/https URL keeps its path and query but goes to that
 * address. With the setting unset nothing is rewritten. HttpManager installs it on the Volley
 * stack, and the OkHttp clients reach it through OkHttpStack's rewrite interceptor.
 */
public class TortavioUrlRewriter implements HurlStack.UrlRewriter {
    /** The name of the setting that holds the server address. */
    public static final String SERVER_SETTING = "ktv.server";

    @Override
    public String rewriteUrl(String originalUrl) {
        return rewrite(originalUrl);
    }

    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty() || url == null
                || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        try {
            URI uri = URI.create(url);
            String rest = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                rest += "?" + uri.getRawQuery();
            }
            String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
            return url.startsWith(base) ? url : base + rest;
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    /** A builder's URL, rewritten. */
    public static String rewrite(StringBuilder url) {
        return rewrite(url.toString());
    }
}
