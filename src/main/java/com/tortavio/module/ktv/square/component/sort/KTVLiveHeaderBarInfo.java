package com.tortavio.module.ktv.square.component.sort;

/**
 * Server reply of LhKtvApi.getIndexOtherInfo, LhKtvApi.getRecentActivityTips,
 * LiveAPI.getHeaderBarInfo, filled by Gson.
 */
public class KTVLiveHeaderBarInfo {
    public static class ActivityInfo {
    }
}
