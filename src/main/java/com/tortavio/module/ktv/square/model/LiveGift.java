/*
 * Gift data filled by Gson. Each field maps to the JSON key on its annotation and is read through
 * a getter; dice is a boolean read through isDice, and all the others are strings.
 */
package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;

/**
 * A gift of the live room gift panel.
 */
public class LiveGift {
    /**
     * If the key is absent from the reply, this stays false.
     */
    @SerializedName("dice")
    private boolean dice;
    @SerializedName("giftboxid")
    private String giftBoxID;
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("quanlifier")
    private String quanlifier;
    @SerializedName("type")
    private String type;

    public String getGiftBoxID() {
        return giftBoxID;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getQuanlifier() {
        return quanlifier;
    }

    public String getType() {
        return type;
    }

    public boolean isDice() {
        return dice;
    }
}
