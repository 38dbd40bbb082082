/*
 * Adds up network bytes per host from two sources and logs each addition with the running totals.
 * The OkHttp network interceptor counts each request's declared body lengths. The ExoPlayer
 * TransferListener records a data source's host when a transfer starts, counts bytes as they
 * arrive and forgets the host when it ends. Both go through add, which guards the totals with a
 * lock.
 */
package com.tortavio.changbalog;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.tortavio.library.commonUtils.KTVLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Keeps the app's network traffic: bytes sent and received per host, logged per request.
 */
public class TrafficLogHelper {

    private static final String TAG = "TrafficLog";

    private static final TrafficLogHelper instance = new TrafficLogHelper();

    /** host -> {bytes sent, bytes received}. */
    private final Map<String, long[]> traffic = new HashMap<>();

    private final Interceptor networkInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            RequestBody body = request.body();
            // contentLength gives -1 when the length is unknown, and that is counted as 0.
            long sent = body != null ? Math.max(body.contentLength(), 0) : 0;
            // If proceed throws, the exception goes to the caller and nothing is counted.
            Response response = chain.proceed(request);
            ResponseBody responseBody = response.body();
            // This is the declared length, not the bytes read; a response of unknown length, such
            // as a chunked one, counts as 0.
            long received = responseBody != null ? Math.max(responseBody.contentLength(), 0) : 0;
            add(request.url().host(), sent, received);
            return response;
        }
    };

    /** data source -> host of the transfer it has open. */
    private final Map<DataSource, String> transferHosts = new HashMap<>();

    private final TransferListener<DataSource> transferListener = new TransferListener<DataSource>() {
        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec) {
            synchronized (transferHosts) {
                // The map is keyed by the source object; a source that starts a new transfer
                // replaces its host.
                transferHosts.put(source, dataSpec.uri.getHost());
            }
        }

        @Override
        public void onBytesTransferred(DataSource source, int bytesTransferred) {
            String host;
            synchronized (transferHosts) {
                host = transferHosts.get(source);
            }
            // Bytes from a source with no recorded start are counted under the host "".
            add(host != null ? host : "", 0, bytesTransferred);
        }

        @Override
        public void onTransferEnd(DataSource source) {
            synchronized (transferHosts) {
                // The entry is removed at the end so finished sources do not pile up in the map.
                transferHosts.remove(source);
            }
        }
    };

    public static TrafficLogHelper getInstance() {
        return instance;
    }

    /**
     * @return an OkHttp network interceptor that counts each request's bytes
     */
    public Interceptor getNetworkInterceptor() {
        return networkInterceptor;
    }

    /**
     * @return a media data source listener that counts the bytes each player transfer receives
     */
    public TransferListener<DataSource> getTransferListener() {
        return transferListener;
    }

    private void add(String host, long sent, long received) {
        long[] total;
        // Locked because the interceptor and the player listener may call this from different
        // threads.
        synchronized (traffic) {
            total = traffic.get(host);
            if (total == null) {
                total = new long[2];
                traffic.put(host, total);
            }
            total[0] += sent;
            total[1] += received;
        }
        // The log shows this call and the running total, for example "+0/4096 bytes, total
        // 512/8192".
        KTVLog.d(TAG, host + " +" + sent + "/" + received + " bytes, total " + total[0] + "/" + total[1]);
    }
}
