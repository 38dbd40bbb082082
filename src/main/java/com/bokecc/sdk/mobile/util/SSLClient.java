package com.bokecc.sdk.mobile.util;

import com.tortavio.api.url.TortavioUrlRewriter;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens connections to the video cloud, http or https alike, through the app's URL rewriter.
 */
public class SSLClient {

    public static HttpURLConnection getUrlConnection(String urlText, URL url) throws IOException {
        String rewritten = TortavioUrlRewriter.rewrite(urlText);
        return (HttpURLConnection) (rewritten.equals(urlText) ? url : new URL(rewritten)).openConnection();
    }
}
