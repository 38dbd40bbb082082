/*
 * Holds where to send the app, parsed by Gson from the server's lowercase keys into camel-case
 * fields. Only the target address can change after parsing; the other fields are read only through
 * their getters. It is Serializable with a fixed version id.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Where a push message or link sends the app on start.
 */
public class Redirect implements Serializable {
    /**
     * Fixed at 1, so serialized copies still read back after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("callback")
    private boolean callBack;
    @SerializedName("needlogin")
    private boolean needLogin;
    @SerializedName("pushid")
    private String pushId;
    @SerializedName("redirecturl")
    private String redirectUrl;
    @SerializedName("source")
    private String source;
    @SerializedName("tag")
    private String tag;

    public String getPushId() {
        return pushId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getSource() {
        return source;
    }

    public String getTag() {
        return tag;
    }

    public boolean isCallBack() {
        return callBack;
    }

    /**
     * The only setter, so the target address may be replaced after parsing while the push id,
     * source and tag stay as received.
     */
    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Has no "is" prefix; returns the "needlogin" flag, which stays false when the reply lacks the
     * key.
     */
    public boolean needLogin() {
        return needLogin;
    }
}
