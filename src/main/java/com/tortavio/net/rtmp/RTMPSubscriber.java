package com.tortavio.net.rtmp;

import android.net.Uri;
import android.os.Handler;

import com.tortavio.models.Rtmp;

/**
 * Pulls one live room's RTMP stream (Rtmp.getSubscribeUrl()). The real pull is native and can't
 * be had; this is a plain Java stand-in for it: it pulls nothing, but posts to its handler the
 * codes a pull goes through (1228 connecting and 1223 playing, each with the Rtmp, on start;
 * 1224 stopped on stop), keeps the pull's state and statistics, and receives no room state from
 * the stream, so getRoomState() answers an empty string.
 */
public class RTMPSubscriber {
    private final Rtmp rtmp;
    private final Handler handler;
    private final RTMPSubscriberStatisticsData statistics = new RTMPSubscriberStatisticsData();
    private volatile boolean subscribed;

    public RTMPSubscriber(Rtmp rtmp, Handler handler) {
        this.rtmp = rtmp;
        this.handler = handler;
        statistics.url = rtmp.getSubscribeUrl();
        statistics.cdnName = getCdnName();
    }

    /** Starts pulling. */
    public void start() {
        subscribed = true;
        statistics.subscribed = true;
        statistics.startTime = System.currentTimeMillis();
        handler.sendMessage(handler.obtainMessage(1228, rtmp));
        handler.sendMessage(handler.obtainMessage(1223, rtmp));
    }

    /** Asks the pull to end; stop() then finishes it. */
    public void disconnect() {
        subscribed = false;
        statistics.subscribed = false;
    }

    /** Ends the pull. */
    public void stop() {
        subscribed = false;
        statistics.subscribed = false;
        statistics.stopTime = System.currentTimeMillis();
        handler.sendEmptyMessage(1224);
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /** The CDN serving the stream: the host of the subscribe URL, or "" without one. */
    public String getCdnName() {
        String host = rtmp.getSubscribeUrl() == null ? null : Uri.parse(rtmp.getSubscribeUrl()).getHost();
        return host == null ? "" : host;
    }

    public RTMPSubscriberStatisticsData getStatistics() {
        return statistics;
    }

    /** The room state the stream last carried (none without a stream engine). */
    public String getRoomState() {
        return "";
    }
}
