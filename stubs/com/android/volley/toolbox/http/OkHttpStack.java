package com.android.volley.toolbox.http;

import com.android.volley.AuthFailureError;
import com.android.volley.GlobalExecutor;
import com.android.volley.Request.Method;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in for the Volley fork's OkHttpStack: sends core Volley requests with OkHttp 3, after the
 * installed URL rewriter. Calls in flight are tracked in GlobalExecutor under the request's tag.
 */
public class OkHttpStack extends AbstractHttpStack {
    private static OkHttpClient defaultClient;
    private final OkHttpClient client;

    public OkHttpStack() {
        this(null);
    }

    public OkHttpStack(OkHttpClient client) {
        this.client = client != null ? client : defaultClient();
    }

    private static synchronized OkHttpClient defaultClient() {
        if (defaultClient == null) {
            defaultClient = new OkHttpClient.Builder()
                    .connectTimeout(5000, TimeUnit.MILLISECONDS)
                    .readTimeout(60000, TimeUnit.MILLISECONDS)
                    .build();
        }
        return defaultClient;
    }

    /**
     * An OkHttp interceptor that sends each request to the URL the installed rewriter gives, so
     * plain OkHttp clients reach the same server as the Volley queue.
     */
    public static Interceptor urlRewriteInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String url = request.url().toString();
                String rewritten = rewrite(sharedRewriter, url);
                if (!rewritten.equals(url)) {
                    request = request.newBuilder().url(rewritten).build();
                }
                return chain.proceed(request);
            }
        };
    }

    @Override
    public HttpResponse performRequest(com.android.volley.Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Request.Builder builder = new Request.Builder().url(rewriteUrl(request.getUrl()));
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        headers.putAll(additionalHeaders);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        byte[] body = request.getBody();
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
            if (request instanceof ProgressListener.Source
                    && ((ProgressListener.Source) request).getProgressListener() != null) {
                requestBody = new CountingBody(requestBody, ((ProgressListener.Source) request).getProgressListener());
            }
        }
        switch (request.getMethod()) {
            case Method.POST:
                builder.post(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Method.PUT:
                builder.put(requestBody != null ? requestBody : RequestBody.create(null, new byte[0]));
                break;
            case Method.DELETE:
                builder.delete(requestBody);
                break;
            case Method.HEAD:
                builder.head();
                break;
            // PATCH, OPTIONS, TRACE and the deprecated GET-or-POST method all go out here as a GET
            // without a body, whereas core Volley's HurlStack sends each with its own method, and
            // the deprecated one as a POST when the request has a body.
            default:
                builder.get();
        }
        Call call = client.newCall(builder.build());
        Object tag = request.getTag();
        GlobalExecutor.track(tag, call);
        try {
            Response response = call.execute();
            BasicHttpResponse httpResponse = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, response.code(), response.message()));
            ResponseBody responseBody = response.body();
            byte[] bytes = responseBody != null ? responseBody.bytes() : new byte[0];
            ByteArrayEntity entity = new ByteArrayEntity(bytes);
            String contentType = response.header("Content-Type");
            if (contentType != null) {
                entity.setContentType(contentType);
            }
            httpResponse.setEntity(entity);
            for (String name : response.headers().names()) {
                httpResponse.addHeader(name, response.header(name));
            }
            return httpResponse;
        } finally {
            GlobalExecutor.untrack(tag, call);
        }
    }

    /** A request body that tells a listener how much of it has been written. */
    private static class CountingBody extends RequestBody {
        private final RequestBody delegate;
        private final ProgressListener listener;

        CountingBody(RequestBody delegate, ProgressListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    listener.onProgress(written, total);
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
