package com.tortavio.songlib.model;

import com.google.gson.annotations.SerializedName;

/**
 * The gift rank list of a song, with its rule text.
 */
public class GiftRankList {
    @SerializedName("ruledetail")
    private String ruleDetail;

    public String getRuleDetail() {
        return ruleDetail;
    }
}
