package com.tortavio.mychangba.models;

import com.google.gson.annotations.SerializedName;
import com.tortavio.module.me.social.model.SocializedUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Server reply of CommonUserAPI.getFanList, LHUserApi.fetchFansList, filled by Gson: the fans.
 */
public class FansList {
    @SerializedName("fanlist")
    private List<SocializedUser> fanList = new ArrayList<>();

    public List<SocializedUser> getFanList() {
        return fanList;
    }
}
