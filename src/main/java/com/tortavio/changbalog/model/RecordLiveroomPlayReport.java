/*
 * Holds the measurements of one live room play as public fields that callers fill in directly;
 * nothing here sets or checks them.
 */
package com.tortavio.changbalog.model;

/**
 * A statistics report of one live room stream play.
 */
public class RecordLiveroomPlayReport {
    public String anchorId;
    public String cdnName;
    public long connectTime;
    public int errorCode;
    public String errorContent;
    public long firstScreenTime;
    public long firstSoundTime;
    public int loadingCount;
    public int playAvgBitrate;
    public long playKeepTime;
    public String roomId;
    public int songId;
    public long startTime;
}
