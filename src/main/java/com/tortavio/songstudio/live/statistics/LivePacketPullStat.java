package com.tortavio.songstudio.live.statistics;

/**
 * Figures of one live stream pull, reported when the listener leaves the room. Times are in ms.
 */
public class LivePacketPullStat {
    public long startTime;
    public long connectTime;
    public long firstScreenTime;
    public int loadingCount;
    public long playKeepTime;
    public int playAvgBitrate;
    public int errorCode;
}
