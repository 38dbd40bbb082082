package com.android.volley.toolbox.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Volley fork's interceptor on the image client: image requests go out with an
 * Accept header for images and are otherwise passed on unchanged.
 */
public class GlideUrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.header("Accept") == null) {
            request = request.newBuilder().header("Accept", "image/*,*/*;q=0.8").build();
        }
        return chain.proceed(request);
    }
}
