package com.tortavio.module.ordersong;

import com.google.gson.annotations.SerializedName;

/**
 * The hint text of the song search bar.
 */
public class SearchBarHintContent {
    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
