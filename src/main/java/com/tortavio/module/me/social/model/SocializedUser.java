package com.tortavio.module.me.social.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.KTVUser;

/**
 * A followed user or fan, with the relation of the current user to them.
 */
public class SocializedUser {
    @SerializedName("ktvuser")
    public KTVUser ktvUser;
    @SerializedName("onlinestate")
    private int onlineState;
    @SerializedName("relation")
    public int relation;

    public KTVUser getKtvUser() {
        return ktvUser;
    }

    public int getOnlineState() {
        return onlineState;
    }
}
