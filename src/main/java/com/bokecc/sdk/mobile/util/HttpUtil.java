package com.bokecc.sdk.mobile.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tortavio.api.url.TortavioUrlRewriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * HTTP helpers of the video SDK: URL coding, requests to the video cloud and its reports.
 */
public class HttpUtil {
    public static final String SDK_VERSION = "android_2.4.0";
    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;
    static final String TIME_URL = "https://p.video-cloud.example/api/time";

    public enum HttpLogLevel {
        GENERAL, DETAIL
    }

    public enum HttpMethod {
        GET, POST
    }

    /** The URL with the scheme the play mode asks for: https when https is on, else http. */
    public static String getUrl(String url, boolean https) {
        if (url == null) {
            return null;
        }
        if (https && url.startsWith("http://")) {
            return "https://" + url.substring("http://".length());
        }
        if (!https && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    /** "k=v&k2=v2" with encoded values, in the map's order. */
    public static String createQueryString(Map<String, String> params) {
        return createQueryString(params, false);
    }

    /** As createQueryString(params); with skipEmpty, pairs without a value are left out. */
    public static String createQueryString(Map<String, String> params, boolean skipEmpty) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (skipEmpty && (entry.getValue() == null || entry.getValue().isEmpty())) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(urlEncode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * The body of a request, or null on any failure or an error status. The app's URL rewriter
     * applies, so a stand-in server can answer.
     */
    public static String retrieve(String url, int timeoutMillis, Map<String, String> headers, HttpMethod method) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(TortavioUrlRewriter.rewrite(url)).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() / 100 != 2) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Fires a statistics report on its own thread; its answer is not read. */
    public static void sendAnalyse(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                retrieve(url, 10000, null, HttpMethod.GET);
            }
        }).start();
    }

    /** The video cloud's clock in ms ({"time":ms}); the device's clock when it does not answer. */
    public static long getServerTime(boolean https) {
        String body = retrieve(getUrl(TIME_URL, https), 5000, null, HttpMethod.GET);
        try {
            return new JSONObject(body).getLong("time");
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * The play-info query signed with the API key: the parameters sorted, then "&time=..&hash="
     * with the MD5 of the query plus "&time=..&salt=" and the key.
     */
    public static String getResult(String url, Map<String, String> params, String apiKey, long serverTime) {
        String query = createQueryString(new TreeMap<>(params));
        String timed = query + "&time=" + (serverTime / 1000);
        String hash = md5(timed + "&salt=" + apiKey);
        return retrieve(url + "?" + timed + "&hash=" + hash, 10000, null, HttpMethod.GET);
    }

    /** The parameters of a play-info request. */
    public static Map<String, String> buildPlayParams(String videoId, String userId, Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userid", userId);
        params.put("videoid", videoId);
        params.put("version", SDK_VERSION);
        params.put("device", Build.MODEL == null ? "" : Build.MODEL);
        return params;
    }

    /** A number that tells this device apart: its Android id, or the model when there is none. */
    public static String getSerialNumber() {
        String id = null;
        try {
            id = Settings.Secure.getString(com.tortavio.context.KTVApplication.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        return id != null ? id : String.valueOf(Build.MODEL);
    }

    /** The exception's class and message, for error reports. */
    public static String getDetailMessage(Exception e) {
        return e.getClass().getName() + ": " + e.getMessage();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** UTF-8 URL encoding; null gives "". */
    public static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    /** UTF-8 URL decoding; text that does not decode is returned as it is. */
    public static String urlDecode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
