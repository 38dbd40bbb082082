package com.tortavio.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user as the server sends it (login, profile, search results). The session keeps the logged-in
 * one as JSON, so the field names are those of the server.
 */
public class KTVUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The account a login went through.
     */
    public enum AccountType {
        ACCOUNT_TYPE_TORTAVIO,
        ACCOUNT_TYPE_WEIXIN
    }

    @SerializedName("userid")
    private int userid;
    @SerializedName("token")
    private String token;
    @SerializedName("accountid")
    private String accountid;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("headphoto")
    private String headphoto;
    /** 1 is male, 0 female. */
    @SerializedName("gender")
    private int gender;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("location")
    private String location;
    /** Member level; 0 for a user who is not a member. */
    @SerializedName("memberlevel")
    private int memberlevel;
    @SerializedName("viplevel")
    private int viplevel;
    @SerializedName("viptitle")
    private String viptitle;
    @SerializedName("userlevel")
    private UserLevel userlevel;
    /** How the current user relates to this one (see UserRelation). */
    @SerializedName("relation")
    private int relation;
    /** Whether the gender was set by the user (it may then not be changed freely). */
    @SerializedName("setgenderinfo")
    private int setgenderinfo;

    public KTVUser() {
    }

    /**
     * A user made from a singer shown on a work, for opening that singer's page.
     */
    public KTVUser(Singer singer) {
        this.userid = singer.getUserid();
        this.nickname = singer.getNickname();
    }

    public int getUserid() {
        return userid;
    }

    /**
     * @return the user id as the string that requests carry
     */
    public String getUserId() {
        return String.valueOf(userid);
    }


    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadphoto() {
        return headphoto;
    }

    public void setHeadphoto(String headphoto) {
        this.headphoto = headphoto;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getMemberLevelValue() {
        return memberlevel;
    }

    public void setMemberLevelValue(int memberlevel) {
        this.memberlevel = memberlevel;
    }

    public boolean isMember() {
        return memberlevel > 0;
    }

    public int getViplevel() {
        return viplevel;
    }

    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }

    public String getViptitle() {
        return viptitle;
    }

    public void setViptitle(String viptitle) {
        this.viptitle = viptitle;
    }

    public UserLevel getUserlevel() {
        return userlevel;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getSetGenderInfo() {
        return setgenderinfo;
    }

    public void setSetGenderInfo(int setGenderInfo) {
        this.setgenderinfo = setGenderInfo;
    }
}
