package com.tortavio.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.http.OkHttpStack;
import com.tortavio.api.url.TortavioUrlRewriter;

/**
 * A queue of its own for the ad platforms' requests (URLs that the ad config hands out), kept
 * apart from the app's queue and never cached.
 */
public class DSPHttpManager {
    private static RequestQueue requestQueue;

    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            OkHttpStack stack = new OkHttpStack();
            stack.setUrlRewriter(new TortavioUrlRewriter());
            requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(stack), 2);
            requestQueue.start();
        }
        return requestQueue;
    }

    /** Queues the request, tagged with the tag object's class name (see HttpManager.addRequest). */
    public static void addRequest(Request<?> request, Object tag) {
        request.setTag(tag == null ? DSPHttpManager.class.getName() : tag.getClass().getName());
        getRequestQueue().add(request);
    }
}
