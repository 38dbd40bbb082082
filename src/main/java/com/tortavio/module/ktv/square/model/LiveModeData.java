package com.tortavio.module.ktv.square.model;

/**
 * Room play modes as the statistics name them.
 */
public class LiveModeData {
    /**
     * The room mode as the gift statistics send it ("roommode").
     */
    public static String getPlayModeForStatistices(int playMode) {
        return String.valueOf(playMode);
    }
}
