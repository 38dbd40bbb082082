/*
 * Holds one membership product of the charge list, as Gson fills it from the server keys named in
 * each @SerializedName; the getters only read it back. Every field, money and price included, is a
 * String, so any sum or comparison must parse it first. A key missing from the reply leaves its
 * field null.
 */
package com.tortavio.mychangba.models;

import com.google.gson.annotations.SerializedName;

/**
 * A membership product of the charge list.
 */
public class Member {
    @SerializedName("productid")
    private String productId;
    @SerializedName("description")
    private String description;
    @SerializedName("duration")
    private String duration;
    @SerializedName("leftlabel")
    private String leftLabel;
    @SerializedName("leftlabelcolor")
    private String leftLabelColor;
    @SerializedName("money")
    private String money;
    @SerializedName("price")
    private String price;

    public String getProductId() {
        return productId;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getLeftLabel() {
        return leftLabel;
    }

    public String getLeftLabelColor() {
        return leftLabelColor;
    }

    public String getMoney() {
        return money;
    }

    public String getPrice() {
        return price;
    }
}
