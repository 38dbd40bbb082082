/*
 * Joins the action URL built by the api UrlBuilder with a query string of added params. build()
 * yields the base, path and action part, followed by each param in the order it was added.
 */
package com.tortavio.client;

import com.tortavio.api.url.TortavioUrlRewriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds a full GET URL: base + path + "?ac=" + action, then each added param as "&key=value"
 * (the value URL-encoded).
 */
public class UrlBuilder {
    /**
     * The class name is written out in full because it shares this class's simple name. This
     * builder holds the base, path and action part.
     */
    private final com.tortavio.api.url.UrlBuilder actionUrl = new com.tortavio.api.url.UrlBuilder();
    /**
     * Each param adds its own leading '&', so this is either empty or starts with '&'. For
     * example, addParam("q", "a b") appends "&q=a+b", and a null value is sent as the text "null".
     */
    private final StringBuilder query = new StringBuilder();

    public UrlBuilder setBaseUrl(String baseUrl) {
        actionUrl.setBaseUrl(baseUrl);
        return this;
    }

    public UrlBuilder setPath(String path) {
        actionUrl.setPath(path);
        return this;
    }

    public UrlBuilder setAction(String action) {
        actionUrl.setAction(action);
        return this;
    }

    public UrlBuilder addParam(String key, Object value) {
        try {
            query.append('&').append(key).append('=')
                    .append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
        return this;
    }

    public String build() {
        // The query goes after the ?ac= part, so every param joins with '&'.
        return actionUrl.build().append(query).toString();
    }
}
