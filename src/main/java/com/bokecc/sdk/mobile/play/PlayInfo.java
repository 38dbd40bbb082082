/*
 * Parses a play-info reply into status, upload id, title, status text and default definition. It
 * also holds the definition and route priority chosen at play time, which callers set afterwards.
 * The no-argument constructor gives an empty record with status 0, so isNormal() is false.
 */
package com.bokecc.sdk.mobile.play;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the video cloud tells about a video: {"response":{"result":1,"status":1,"upid":"...",
 * "defaultquality":10,"video":{"title":"...","statusinfo":"正常"}}}. Status 1 is playable.
 */
public class PlayInfo {
    private int status;
    private String upid = "";
    private String title = "";
    private String statusInfo = "";
    private int defaultDefinition;
    private int currentDefinition;
    /**
     * Integer so that null can mean no route priority has been chosen yet; only setPriority
     * changes it.
     */
    private Integer priority;

    public PlayInfo() {
    }

    public PlayInfo(JSONObject source) throws JSONException {
        // Only "response" is required, and its absence throws JSONException; the other fields fall
        // back to 0 or "" through optInt and optString.
        JSONObject response = source.getJSONObject("response");
        status = response.optInt("status");
        upid = response.optString("upid");
        defaultDefinition = response.optInt("defaultquality");
        // Without a "video" object, title and statusInfo keep their "" defaults.
        JSONObject video = response.optJSONObject("video");
        if (video != null) {
            title = video.optString("title");
            statusInfo = video.optString("statusinfo");
        }
    }

    public int getStatus() {
        return status;
    }

    public boolean isNormal() {
        return status == 1;
    }

    public String getUpid() {
        return upid;
    }

    public String getTitle() {
        return title;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public int getDefaultDefinition() {
        return defaultDefinition;
    }

    /**
     * The argument is unboxed into an int, so passing null throws NullPointerException.
     */
    public void setDefaultDefinition(Integer definition) {
        this.defaultDefinition = definition;
    }

    public int getCurrentDefinition() {
        return currentDefinition;
    }

    public void setCurrentDefinition(int definition) {
        this.currentDefinition = definition;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }
}
