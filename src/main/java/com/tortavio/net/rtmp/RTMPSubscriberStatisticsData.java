package com.tortavio.net.rtmp;

/**
 * What a stream puller reports about its pull: the stream, when it started and whether it is on.
 */
public class RTMPSubscriberStatisticsData {
    public String url;
    public String cdnName;
    public long startTime;
    public long stopTime;
    public boolean subscribed;
}
