/*
 * A user's nickname, numeric id and vip flag, filled by Gson from the server's lowercase keys. It
 * has no setters, so its values come only from parsing.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user as shown beside works and in user lists.
 */
public class Singer implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("userid")
    private int userid;
    @SerializedName("vip")
    private boolean vip;

    public String getNickname() {
        return nickname;
    }

    /**
     * An int id here, while UserBaseInfo keeps a long.
     */
    public int getUserid() {
        return userid;
    }

    public boolean isVip() {
        return vip;
    }
}
