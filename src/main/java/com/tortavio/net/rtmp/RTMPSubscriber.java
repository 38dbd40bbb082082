package com.tortavio.net.rtmp;

import android.net.Uri;
import android.os.Handler;

import com.tortavio.models.Rtmp;

/**
 * Pulls one live room's RTMP stream (Rtmp.getSubscribeUrl()). This build has no stream engine
 * behind it: it keeps the pull's state and statistics, and receives no room state from the
 * stream, so getRoomState() answers an empty string.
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
