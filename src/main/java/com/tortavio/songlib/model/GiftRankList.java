package com.tortavio.songlib.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.KTVUser;

import java.util.List;

/**
 * The gift rank list of a song: its senders, most gifts first, with the rule text.
 */
public class GiftRankList {
    @SerializedName("ruledetail")
    private String ruleDetail;
    @SerializedName("users")
    private List<KTVUser> users;

    public List<KTVUser> getUsers() {
        return users;
    }

    public String getRuleDetail() {
        return ruleDetail;
    }
}
