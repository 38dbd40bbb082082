/*
 * Gson fills both fields from the reply; there are no setters.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * A user's id and nickname.
 */
public class UserBaseInfo {
    @SerializedName("usernickname")
    private String userNickname;
    /**
     * A long id, unlike Singer's int; 0 when the key is absent.
     */
    @SerializedName("userid")
    private long userid;

    public String getUserNickname() {
        return userNickname;
    }

    public long getUserid() {
        return userid;
    }
}
