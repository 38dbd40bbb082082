package com.tortavio.module.ktv.square.component.sort;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply of LhKtvApi.getIndexOtherInfo, LhKtvApi.getRecentActivityTips,
 * LiveAPI.getHeaderBarInfo, filled by Gson: the text of the KTV tab's header bar.
 */
public class KTVLiveHeaderBarInfo {
    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * The latest activity (最新活动) the tab tells of.
     */
    public static class ActivityInfo {
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
