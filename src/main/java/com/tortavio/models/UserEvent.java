/*
 * Gson fills the count from "newfanscount"; unlike most of these models it also has a setter.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * The current user's reminder counts (new fans...).
 */
public class UserEvent {
    @SerializedName("newfanscount")
    private int newFansCount;

    /**
     * 0 when the reply lacks the key.
     */
    public int getNewFansCount() {
        return newFansCount;
    }

    public void setNewFansCount(int newFansCount) {
        this.newFansCount = newFansCount;
    }
}
