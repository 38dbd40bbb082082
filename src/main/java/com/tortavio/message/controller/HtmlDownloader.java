/*
 * Downloads HTML pages through a Volley request queue backed by an OkHttp network stack and a disk
 * cache in the application's "html" cache directory. fetch builds an HtmlRequest keyed by its URL,
 * gives it a twenty-minute cache lifetime, tags it with the caller's context and queues it; the
 * result or error comes back through ResponseCallback together with the caller's key. The queue
 * processes requests only after start, and stop halts it.
 */
package com.tortavio.message.controller;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.misc.Utils;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.http.OkHttpStack;
import com.tortavio.context.KTVApplication;

import java.io.UnsupportedEncodingException;

public class HtmlDownloader {
    private RequestQueue requestQueue;


    public static class HtmlRequest extends StringRequest {
        private String url;
        private long expireTime;

        /**
         * The StringListener serves as both the success and the error listener, and only this
         * constructor records the URL used as the cache key.
         */
        public HtmlRequest(String url, StringListener listener) {
            this(url, listener, listener);
            this.url = url;
        }

        public HtmlRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        /**
         * The body is decoded as UTF-8 whatever charset the response declares. When the headers
         * yield a cache entry, its ttl becomes the absolute expiry time from setExpiry and
         * lastModified is cleared, so the cached copy is served until that moment; when they yield
         * none the response is not cached.
         */
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse
                                                                response) {
            try {
                String parsed = new String(response.data, "UTF-8");
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                if (cacheEntry == null) {
                    return Response.success(parsed, null);
                }
                cacheEntry.lastModified = 0;
                cacheEntry.ttl = expireTime;
                return Response.success(parsed, cacheEntry);
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        public String getCacheKey() {
            return url;
        }

        /**
         * Stores an absolute time, now plus expiry milliseconds, so the lifetime counts from this
         * call and not from when the response arrives.
         */
        public HtmlRequest setExpiry(long expiry) {
            this.expireTime = System.currentTimeMillis() + expiry;
            return this;
        }


    }

    public interface ResponseCallback {
        void onResult(String key, String url, String html, VolleyError error);
    }

    public HtmlDownloader() {
        BasicNetwork network = new BasicNetwork(new OkHttpStack());
        DiskBasedCache cache = new DiskBasedCache(Utils.getDiskCacheDir(KTVApplication.getApplicationContext(), "html"));
        requestQueue = new RequestQueue(cache, network);
    }

    public void start() {
        requestQueue.start();
    }

    public void stop() {
        requestQueue.stop();
    }

    public void fetch(Context context, final String key, final String url, final ResponseCallback responseListener) {
        final StringRequest.StringListener stringListener = new StringRequest.StringListener() {

            @Override
            public void onResult(String html, VolleyError serverError) {
                // The callback is optional; with null the result is dropped.
                if (responseListener != null) {
                    responseListener.onResult(key, url, html, serverError);
                }
            }
        };
        HtmlRequest htmlRequest = new HtmlRequest(url, stringListener);
        // 20 × 60 × 1000 = 1,200,000 ms, which is twenty minutes.
        long expiry = 20 * 60 * 1000;
        htmlRequest.setExpiry(expiry);
        // Tagging with the context lets all of that caller's requests be cancelled together
        // through the queue's cancelAll.
        htmlRequest.setTag(context);
        requestQueue.add(htmlRequest);
    }

}
