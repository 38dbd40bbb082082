/*
 * Gson fills the fields from the server's keys. The two setters let the hidden flag and the
 * relation change after parsing, and relation is always kept in string form.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

/**
 * A phone-contact friend as the contact-friends list shows it. relation is kept as the server's
 * string.
 */
public class FriendBean {
    @SerializedName("headphoto")
    private String headphoto;
    /**
     * Read as a JSON boolean; setIsHiden can flip it after parsing.
     */
    @SerializedName("ishiden")
    private boolean isHiden;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("relation")
    private String relation;
    @SerializedName("userid")
    private String userid;

    public String getHeadphoto() {
        return headphoto;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRelation() {
        return relation;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isHiden() {
        return isHiden;
    }

    public void setIsHiden(boolean isHiden) {
        this.isHiden = isHiden;
    }

    /**
     * The int is stored as its decimal string, so 2 becomes "2" and getRelation returns it in the
     * same string form Gson reads from the reply.
     */
    public void setRelation(int relation) {
        this.relation = String.valueOf(relation);
    }
}
