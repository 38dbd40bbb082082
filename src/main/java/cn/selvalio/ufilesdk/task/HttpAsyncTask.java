/*
 * Runs a single HTTP request for a UFileRequest on a worker thread and reports to an HttpCallback
 * on the main thread. doInBackground opens the connection and builds headers from the request plus
 * buildPolicy(). For PUT and POST it streams a body through writeBody(), then packs status,
 * headers and body into one JSON object; subclasses override those two hooks to add a body or a
 * derived policy. Failures never escape the task: they come back as httpCode -1 with the exception
 * message.
 */
package cn.selvalio.ufilesdk.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.selvalio.ufilesdk.UFileRequest;
import cn.selvalio.ufilesdk.UFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One UFile HTTP call off the main thread. The result is a JSON object with "httpCode", the
 * response "headers" and the "body" (JSON when the server sent JSON, else the text under
 * "message"). Progress reaches the callback as (tag, bytes) pairs.
 */
public class HttpAsyncTask extends AsyncTask<Void, Object, JSONObject> {
    protected final String urlPath;
    protected final UFileRequest request;
    /**
     * May be null; both callback forwards check it before use.
     */
    private final HttpCallback httpCallback;

    public HttpAsyncTask(String urlPath, UFileRequest request, HttpCallback httpCallback) {
        this.urlPath = urlPath;
        this.request = request;
        this.httpCallback = httpCallback;
    }

    /** Writes the request body; the base task sends none. */
    protected void writeBody(OutputStream out) throws Exception {
    }

    /** The policy sent after the authorization; the base task sends the request's own. */
    protected String buildPolicy() {
        return request.getPolicy();
    }

    /** Whether the call sends a body, as PUT and POST do. */
    private boolean hasBody() {
        String method = request.getHttpMethod();
        return "PUT".equals(method) || "POST".equals(method);
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject result = new JSONObject();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlPath).openConnection();
            connection.setRequestMethod(request.getHttpMethod());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            String authorization = request.getAuthorization();
            String policy = buildPolicy();
            // Example: authorization "A" and policy "P" send "Authorization: A:P"; an empty policy
            // leaves the authorization unchanged.
            if (!TextUtils.isEmpty(policy)) {
                authorization = authorization + ":" + policy;
            }
            if (!TextUtils.isEmpty(authorization)) {
                connection.setRequestProperty("Authorization", authorization);
            }
            if (!TextUtils.isEmpty(request.getContentType())) {
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            if (!TextUtils.isEmpty(request.getContentMD5())) {
                connection.setRequestProperty("Content-MD5", request.getContentMD5());
            }
            if (!TextUtils.isEmpty(request.getDate())) {
                connection.setRequestProperty("Date", request.getDate());
            }
            if (hasBody()) {
                connection.setDoOutput(true);
                // Chunk length 0 selects the default chunk size, so the body is streamed without
                // knowing its length up front and without buffering it all in memory.
                connection.setChunkedStreamingMode(0);
                writeBody(connection.getOutputStream());
            }
            int code = connection.getResponseCode();
            result.put("httpCode", code);
            result.put("headers", UFileUtils.mapToJson(connection.getHeaderFields()));
            // HttpURLConnection throws from getInputStream for error statuses, so those bodies are
            // read from the error stream instead; that stream may be null when the server sent no
            // body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                body = bytes.toString("UTF-8");
            }
            // Only a leading "{" is checked. Plain text or a JSON array is wrapped as {"message":
            // body}. A body that starts with "{" but fails to parse throws into the catch, which
            // overwrites httpCode with -1.
            if (body.trim().startsWith("{")) {
                result.put("body", new JSONObject(body));
            } else {
                result.put("body", new JSONObject().put("message", body));
            }
        } catch (Exception e) {
            try {
                result.put("httpCode", -1);
                // String.valueOf turns a null message into the text "null", so the body entry is
                // always set.
                result.put("body", new JSONObject().put("message", String.valueOf(e.getMessage())));
            } catch (Exception ignored) {
            }
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike, so the connection is always released.
                connection.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        if (httpCallback != null) {
            httpCallback.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        if (httpCallback != null) {
            httpCallback.onPostExecute(result);
        }
    }

    /**
     * Receives the progress pairs and the result on the main thread.
     */
    public interface HttpCallback {
        void onProgressUpdate(Object... values);

        void onPostExecute(JSONObject result);
    }
}
