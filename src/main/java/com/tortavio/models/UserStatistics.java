/*
 * Counts for a user's personal page, filled by Gson from the server's lowercase keys. The work
 * counts are ints, but the fans and follow counts arrive as strings and are kept as that text;
 * nothing here parses them. Only some fields have setters, so the rest come only from parsing.
 */
package com.tortavio.models;

import com.google.gson.annotations.SerializedName;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;
import java.util.List;

/**
 * A user's counts for the personal page (works, fans, follows) and the relation of the current
 * user to them.
 */
public class UserStatistics {
    @SerializedName("allworknum")
    private int allWorkNum;
    @SerializedName("audioworknum")
    private int audioWorkNum;
    /**
     * Text, not a number, and with no setter, so only parsing sets it.
     */
    @SerializedName("fansnum")
    private String fansNumStr;
    /**
     * Filled from the "follownum" key despite the field's name; it is text with no setter, like
     * the fans count.
     */
    @SerializedName("follownum")
    private String friendsNumStr;
    @SerializedName("honorworknum")
    private int honorWorkNum;
    @SerializedName("mvworknum")
    private int mVWorkNum;
    @SerializedName("myduetnum")
    private int myDuetNum;
    /**
     * Null when the reply has no list, because Gson leaves a missing field unset rather than
     * putting in an empty list.
     */
    @SerializedName("personpageplaylist")
    private List<PersonalPlayListInfo> personPagePlayList;
    /**
     * The current user's relation to this user as the server codes it; 0 when absent.
     */
    @SerializedName("relation")
    private int relation;
    @SerializedName("shortvideonum")
    private int shortvideoNum;

    public int getAllWorkNum() {
        return allWorkNum;
    }

    public int getAudioWorkNum() {
        return audioWorkNum;
    }

    public String getFansNumStr() {
        return fansNumStr;
    }

    public String getFriendsNumStr() {
        return friendsNumStr;
    }

    public int getHonorWorkNum() {
        return honorWorkNum;
    }

    public int getMVWorkNum() {
        return mVWorkNum;
    }

    public int getMyDuetNum() {
        return myDuetNum;
    }

    public List<PersonalPlayListInfo> getPersonPagePlayList() {
        return personPagePlayList;
    }

    public int getRelation() {
        return relation;
    }

    public int getShortvideoNum() {
        return shortvideoNum;
    }

    /**
     * Setters exist only for the work counts other than honor, the play list and the relation, so
     * code can change these after parsing; the fans, follow and honor counts have none.
     */
    public void setAllWorkNum(int allWorkNum) {
        this.allWorkNum = allWorkNum;
    }

    public void setAudioWorkNum(int audioWorkNum) {
        this.audioWorkNum = audioWorkNum;
    }

    public void setMVWorkNum(int mVWorkNum) {
        this.mVWorkNum = mVWorkNum;
    }

    public void setMyDuetNum(int myDuetNum) {
        this.myDuetNum = myDuetNum;
    }

    public void setPersonPagePlayList(List<PersonalPlayListInfo> personPagePlayList) {
        this.personPagePlayList = personPagePlayList;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setShortvideoNum(int shortvideoNum) {
        this.shortvideoNum = shortvideoNum;
    }
}
