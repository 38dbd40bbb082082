package com.tortavio.api.base;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ActionError;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.http.ProgressListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A Volley request that sends its params by GET (in the query), POST (form body) or, when a file
 * param is set, multipart/form-data, and reads the server's envelope
 * {"errorcode":"ok","result":...}: the result is parsed with Gson into the given class or type and
 * handed to the callback; any other errorcode becomes an ActionError carrying the code and the
 * server's "errortext".
 */
public class GsonRequest<T> extends Request<T> implements ProgressListener.Source {
    private static final Gson GSON = new Gson();
    private static final long KEEP_STALE_MS = 24 * 60 * 60 * 1000L;

    private final String baseUrl;
    private final Type type;
    private final ApiWorkCallback callback;
    private final byte[] bytes;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, String> headers = new HashMap<>();
    private Priority priority = Priority.NORMAL;
    private long cacheTime;
    private boolean smartCache;
    private boolean forceRefresh;
    private boolean cacheOnly;
    private boolean secure;
    private boolean directUrl;
    private RequeuePolicy requeuePolicy;
    private ProgressListener progressListener;
    private String boundary;

    /** A GET request. */
    public GsonRequest(String url, Type type, ApiWorkCallback callback) {
        this(Method.GET, url, null, type, callback);
    }

    /** method is Volley's code: 0 GET, 1 POST. */
    public GsonRequest(int method, String url, Type type, ApiWorkCallback callback) {
        this(method, url, null, type, callback);
    }

    /** A request whose body is the given bytes (when not null) instead of the params. */
    public GsonRequest(int method, String url, byte[] bytes, Type type, ApiWorkCallback callback) {
        super(method, url, null);
        this.baseUrl = url;
        this.bytes = bytes;
        this.type = type;
        this.callback = callback;
        setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
    }

    // ---- params ----

    /** Adds a param sent as the value's text; a null value is left out. */
    public GsonRequest<T> addParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public GsonRequest<T> addStringParam(String key, String value) {
        return addParam(key, value);
    }

    public GsonRequest<T> addObjectParam(String key, Object value) {
        return addParam(key, value);
    }

    public GsonRequest<T> addNumberParam(String key, Number value) {
        return addParam(key, value);
    }

    /** Adds every entry of the map (null map or values are skipped). */
    public GsonRequest<T> addParams(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /** Adds a file, sent as a multipart part under key; the request then goes as multipart. */
    public GsonRequest<T> addFileParam(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
        return this;
    }

    public Map<String, String> getParamsMap() {
        return params;
    }

    // ---- settings ----

    /** Stores the reply in the cache, to be read back while it is fresh (see setCacheTime). */
    public GsonRequest<T> enableCache() {
        setShouldCache(true);
        return this;
    }

    /** Neither reads nor stores the cache. */
    public GsonRequest<T> setNoCache() {
        setShouldCache(false);
        return this;
    }

    /** How long, in ms, a stored reply answers this request without asking the server. */
    public GsonRequest<T> setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        setShouldCache(true);
        return this;
    }

    /** When the server can't be reached, answers with the stored reply even if it is stale. */
    public GsonRequest<T> setSmartCache() {
        this.smartCache = true;
        setShouldCache(true);
        return this;
    }

    /** Asks the server this time even if a fresh reply is stored (the answer is stored). */
    public GsonRequest<T> setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        return this;
    }

    public GsonRequest<T> setForceRefresh() {
        return setForceRefresh(true);
    }

    /** Answers only from the cache, whatever its age; with nothing stored the request fails. */
    public GsonRequest<T> setCacheOnly() {
        this.cacheOnly = true;
        setShouldCache(true);
        return this;
    }

    /** Sends over https. */
    public GsonRequest<T> setSecure() {
        this.secure = true;
        return this;
    }

    /** A URL of another service: sent as given, without the common params. */
    public GsonRequest<T> setDirectUrl(boolean directUrl) {
        this.directUrl = directUrl;
        return this;
    }

    public GsonRequest<T> setNoRetry() {
        setRetryPolicy(new DefaultRetryPolicy(getTimeoutMs(), 0, 1f));
        return this;
    }

    public GsonRequest<T> setTimeout(long timeoutMs) {
        setRetryPolicy(new DefaultRetryPolicy((int) timeoutMs, 0, 1f));
        return this;
    }

    public GsonRequest<T> setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    public GsonRequest<T> setRequeuePolicy(RequeuePolicy requeuePolicy) {
        this.requeuePolicy = requeuePolicy;
        return this;
    }

    public GsonRequest<T> setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    @Override
    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /** Adds a header to send. */
    public GsonRequest<T> addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** Lets config add its params (the session and signature); a null config adds nothing. */
    public GsonRequest<T> applyConfig(RequestConfig config) {
        if (config != null && !directUrl) {
            config.apply(this);
        }
        return this;
    }

    /** Adds the client's common params: platform, OS version and device model. */
    public GsonRequest<T> applyDefaults() {
        if (!directUrl) {
            addParam("platform", "android");
            addParam("osversion", Build.VERSION.RELEASE);
            addParam("device", Build.MODEL);
        }
        return this;
    }

    public Type getType() {
        return type;
    }

    public ApiWorkCallback getCallback() {
        return callback;
    }

    // ---- what goes out ----

    @Override
    public String getUrl() {
        String url = baseUrl;
        if (secure && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        if (getMethod() == Method.GET && !params.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + encodeParams();
        }
        return url;
    }

    @Override
    public String getCacheKey() {
        return getMethod() == Method.GET ? getUrl() : getMethod() + ":" + getUrl() + "#" + encodeParams();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (cacheOnly) {
            // Only reached when the cache held nothing for this request.
            throw new AuthFailureError("nothing cached for " + getUrl());
        }
        return headers;
    }

    /** Volley hands the per-request headers through this; they are merged with addHeader's. */
    public void setHeaders(Map<String, String> extra) {
        headers.putAll(extra);
    }

    @Override
    public String getBodyContentType() {
        if (!files.isEmpty()) {
            return "multipart/form-data; boundary=" + boundary();
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (getMethod() == Method.GET) {
            return null;
        }
        if (bytes != null) {
            return bytes;
        }
        if (!files.isEmpty()) {
            return multipartBody();
        }
        return encodeParams().getBytes(StandardCharsets.UTF_8);
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private String boundary() {
        if (boundary == null) {
            boundary = "----GsonRequest" + UUID.randomUUID().toString().replace("-", "");
        }
        return boundary;
    }

    private byte[] multipartBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            String dashes = "--" + boundary() + "\r\n";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(dashes.getBytes(StandardCharsets.UTF_8));
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                out.write(dashes.getBytes(StandardCharsets.UTF_8));
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write(Files.readAllBytes(entry.getValue().toPath()));
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary() + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AuthFailureError("cannot read upload file: " + e.getMessage());
        }
        return out.toByteArray();
    }

    // ---- cache ----

    @Override
    public Request<?> setRequestQueue(RequestQueue requestQueue) {
        Request<?> request = super.setRequestQueue(requestQueue);
        boolean ignoreCache = forceRefresh || (callback != null && callback.isCacheIgnored());
        if (ignoreCache && requestQueue != null && shouldCache()) {
            // An expired entry makes the cache dispatcher ask the server.
            requestQueue.getCache().invalidate(getCacheKey(), true);
        }
        return request;
    }

    private Cache.Entry cacheEntry(NetworkResponse response) {
        long now = System.currentTimeMillis();
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.responseHeaders = response.headers != null ? response.headers : new HashMap<String, String>();
        entry.serverDate = now;
        entry.softTtl = cacheOnly ? Long.MAX_VALUE : now + cacheTime;
        // A stale entry still answers a failed setSmartCache request for a day; setCacheOnly keeps it.
        entry.ttl = cacheOnly ? Long.MAX_VALUE : entry.softTtl;
        return entry;
    }

    // ---- what comes back ----

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        String body = new String(response.data, StandardCharsets.UTF_8);
        try {
            T result = parseBody(body);
            return Response.success(result, shouldCache() ? cacheEntry(response) : null);
        } catch (ActionError e) {
            return Response.error(e);
        } catch (RuntimeException e) {
            ParseError error = new ParseError(e);
            error.responseString = body;
            return Response.error(error);
        }
    }

    @SuppressWarnings("unchecked")
    private T parseBody(String body) throws ActionError {
        JsonElement root = new JsonParser().parse(body);
        if (!root.isJsonObject() || !root.getAsJsonObject().has("errorcode")) {
            // Not in the envelope (another service's reply): the whole body is the result.
            return convert(root, body);
        }
        JsonObject envelope = root.getAsJsonObject();
        String errorCode = envelope.get("errorcode").getAsString();
        if (!"ok".equals(errorCode)) {
            JsonElement text = envelope.get("errortext");
            throw new ActionError(errorCode, text != null && text.isJsonPrimitive() ? text.getAsString() : null, body);
        }
        if (type == null && (callback == null || !callback.isResultIgnored())) {
            // No result class: the caller reads the envelope itself (its "result" and more).
            return (T) envelope;
        }
        JsonElement result = envelope.get("result");
        boolean empty = result == null || result.isJsonNull()
                || (result.isJsonPrimitive() && result.getAsString().isEmpty());
        if (empty && type != null && callback != null && !callback.isEmptyResultAllowed()) {
            throw new ActionError("EMPTY_RESULT", null, body);
        }
        return empty ? null : convert(result, body);
    }

    @SuppressWarnings("unchecked")
    private T convert(JsonElement element, String body) {
        boolean ignored = callback != null && callback.isResultIgnored();
        if (type == null && !ignored && element.isJsonObject()) {
            // No type and another service's JSON object (the Weibo calls): handed on as a
            // JsonObject, as an envelope is.
            return (T) element;
        }
        if (type == null || ignored) {
            return (T) body;
        }
        Class<?> raw = TypeToken.get(type).getRawType();
        boolean emptyContainer = (element.isJsonObject() && element.getAsJsonObject().size() == 0)
                || (element.isJsonArray() && element.getAsJsonArray().size() == 0);
        if (emptyContainer) {
            // The server's "nothing": an empty list, an empty model, "" or null as the type asks.
            if (Collection.class.isAssignableFrom(raw) || raw.isArray()) {
                element = new JsonArray();
            } else if (raw == String.class) {
                return (T) "";
            } else if (Number.class.isAssignableFrom(raw) || raw == Boolean.class) {
                return null;
            } else if (!JsonElement.class.isAssignableFrom(raw)) {
                element = new JsonObject();
            }
        }
        if (raw == String.class) {
            return (T) (element.isJsonPrimitive() ? element.getAsString() : element.toString());
        }
        return GSON.fromJson(element, type);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void deliverResponse(T response) {
        if (callback == null) {
            return;
        }
        if (callback instanceof ApiCallback) {
            ((ApiCallback<T>) callback).onSuccess(response, headers);
        } else {
            callback.deliverResult(response);
            callback.complete();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void deliverError(com.android.volley.VolleyError coreError) {
        VolleyError error = VolleyError.wrap(coreError);
        Cache.Entry stale = getCacheEntry();
        if (smartCache && !(error instanceof ActionError) && stale != null && stale.data != null
                && System.currentTimeMillis() < stale.ttl + KEEP_STALE_MS) {
            // The server can't be reached: answer with the stored reply.
            Response<T> cached = parseNetworkResponse(new NetworkResponse(stale.data, stale.responseHeaders));
            if (cached.isSuccess()) {
                deliverResponse(cached.result);
                return;
            }
        }
        if (requeuePolicy != null && requeuePolicy.shouldRequeue(error)) {
            requeuePolicy.requeue(this);
            return;
        }
        if (callback != null) {
            callback.onErrorResponse(error);
        }
    }

    /** The common settings a BaseAPI puts on its requests (see applyConfig). */
    public interface RequestConfig {
        void apply(GsonRequest<?> request);
    }
}
