/*
 * Fires each GET on a new thread, first passing the URL through TortavioUrlRewriter.rewrite, and
 * reads the whole body as UTF-8. The outcome reaches the callback through a Handler on the main
 * looper: onSuccess gets the body, and onFailure gets "http <code>" or the exception message. With
 * a null callback the outcome is dropped once the request finishes.
 */
package com.talmetec.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortavio.api.url.TortavioUrlRewriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL off the main thread (trackers, click and conversion URLs) and hands the answer to
 * the callback on the main thread; a null callback only fires the request.
 */
public class HttpRequester {
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread no matter which thread
     * the fetch ran on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The context parameter is not used by the request.
     */
    public static void fetch(final String url, final HttpCallback callback, Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error = null;
                HttpURLConnection connection = null;
                try {
                    // Each fetch opens a fresh connection, and both timeouts are 10 seconds, so a
                    // stuck server fails the fetch after at most about 10 s to connect and 10 s
                    // per read.
                    connection = (HttpURLConnection) new URL(TortavioUrlRewriter.rewrite(url)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    int code = connection.getResponseCode();
                    // Integer division keeps only the status class: 204 / 100 is 2 and succeeds,
                    // while 404 / 100 is 4 and fails as "http 404".
                    if (code / 100 != 2) {
                        error = "http " + code;
                    } else {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                bytes.write(buffer, 0, n);
                            }
                        }
                        body = bytes.toString("UTF-8");
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null message into the text "null", so error is never
                    // null after a failure and the main-thread check below cannot take it for a
                    // success.
                    error = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        // Runs in finally, so the connection is released on error paths too.
                        connection.disconnect();
                    }
                }
                if (callback == null) {
                    return;
                }
                // body and error are reassigned above, so final copies are taken for the anonymous
                // Runnable to capture.
                final String result = body;
                final String failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
