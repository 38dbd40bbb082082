package com.android.volley.toolbox.http;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

/**
 * Stand-in for the Volley fork's AbstractHttpStack: a core HttpStack that passes every URL
 * through a rewriter before sending.
 */
public abstract class AbstractHttpStack implements HttpStack {
    /** The rewriter last installed on any stack; OkHttpStack.urlRewriteInterceptor() reads it. */
    static volatile HurlStack.UrlRewriter sharedRewriter;
    private HurlStack.UrlRewriter urlRewriter;

    public void setUrlRewriter(HurlStack.UrlRewriter urlRewriter) {
        this.urlRewriter = urlRewriter;
        sharedRewriter = urlRewriter;
    }

    /** The URL to send: rewritten when a rewriter is set (a null answer leaves it as it is). */
    protected String rewriteUrl(String url) {
        return rewrite(urlRewriter, url);
    }

    static String rewrite(HurlStack.UrlRewriter rewriter, String url) {
        if (rewriter == null || url == null) {
            return url;
        }
        String rewritten = rewriter.rewriteUrl(url);
        return rewritten != null ? rewritten : url;
    }
}
