package com.tortavio.module.giftdialog.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift of the gift panels.
 */
public class GiftType {
    @SerializedName("id")
    private int id;
    @SerializedName("imgurl")
    private String imgurl;
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }
}
