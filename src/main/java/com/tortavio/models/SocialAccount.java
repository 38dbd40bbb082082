package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The reply of a login or registration through a social account: whether the account is registered
 * yet, and the user.
 */
public class SocialAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("defuserdata")
    private KTVUser defUserdata;
    @SerializedName("openid")
    private String openId;
    @SerializedName("regist")
    private boolean regist;
    @SerializedName("token")
    private String token;
    @SerializedName("userdata")
    private KTVUser userdata;

    public KTVUser getDefUserdata() {
        return defUserdata;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public KTVUser getUserdata() {
        return userdata;
    }

    public boolean hasRegist() {
        return regist;
    }
}
