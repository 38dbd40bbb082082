/*
 * Gson fills both fields from the keys shown; with no setters or constructor, deserialization is
 * the only way they get a value.
 */
package com.tortavio.message.models;

import com.google.gson.annotations.SerializedName;

/**
 * A song recommendation message.
 */
public class SingListModel {
    @SerializedName("decodecontenturl")
    private String decodeContentUrl;
    @SerializedName("time")
    private String time;

    public String getDecodeContentUrl() {
        return decodeContentUrl;
    }

    public String getTime() {
        return time;
    }
}
