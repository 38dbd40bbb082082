package com.tortavio.message.models;

import com.google.gson.annotations.SerializedName;

/**
 * One topic (conversation) of the message list.
 */
public class UserTopic {
    @SerializedName("issilice")
    private int isSilice;
    @SerializedName("istop")
    private int isTop;
    @SerializedName("username")
    private String mUserName;
    @SerializedName("targetid")
    private String targetid;
    @SerializedName("type")
    private TopicType type;
    @SerializedName("userid")
    private String userId;

    public int getIsSilice() {
        return isSilice;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getTargetid() {
        return targetid;
    }

    public TopicType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    public String getmUserName() {
        return mUserName;
    }
}
