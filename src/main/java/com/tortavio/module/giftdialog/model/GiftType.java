/*
 * A gift's id, picture address, name and counting word, filled by Gson from the server's keys. It
 * has no setters, so its values come only from parsing.
 */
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
    /**
     * The key's spelling must match the reply; changing it would leave the field null.
     */
    @SerializedName("quanlifier")
    private String quanlifier;

    public int getId() {
        return id;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getName() {
        return name;
    }

    /** The gift's counting word, e.g. 朵. */
    public String getQuanlifier() {
        return quanlifier;
    }
}
