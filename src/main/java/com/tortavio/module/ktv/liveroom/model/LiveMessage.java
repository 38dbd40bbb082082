/*
 * One chat message of a live room, filled by Gson. Fields marked SerializedName take the server's
 * lowercase keys. Unmarked fields match only a key spelled like the field, so chat views set them
 * through the setters instead. An absent key leaves an int at 0, a boolean false and an object
 * null. The room channel parses chat messages into this class unless their content type picks
 * another model.
 */
package com.tortavio.module.ktv.liveroom.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Song;
import com.tortavio.module.ktv.square.model.LiveSinger;
import java.util.Map;

/**
 * One message of a live room's chat (chat text, system notices, scores, follow prompts). The flags
 * set by the chat views (followEnable, cheerEnable...) remember what the user already did with the
 * message.
 */
public class LiveMessage {
    private boolean applauseEnable;
    /**
     * Gson fills an untyped map with plain JSON values, and numbers come back as Double, so
     * {"count": 3} gives 3.0; read numbers through Number.
     */
    @SerializedName("chatdata")
    private Map<String, Object> chatData;
    @SerializedName("chattype")
    private int chatType;
    private boolean cheerEnable;
    @SerializedName("clickmsg")
    private String clickMsg;
    @SerializedName("contenttype")
    private int contentType;
    private boolean followEnable;
    private boolean followed;
    /**
     * Null when the message has no "guardtag" object.
     */
    @SerializedName("guardtag")
    private GuardTag guardTag;
    private boolean hasWelcomedNewUser;
    @SerializedName("isspecial")
    private int isSpecial;
    /**
     * Public and also behind getMsg and setMsg; all three touch this one field.
     */
    @SerializedName("msg")
    public String msg;
    @SerializedName("newuser")
    private boolean newUser;
    @SerializedName("noblelevelid")
    private int nobleLevelId;
    @SerializedName("personaltag")
    private String personalTag;
    @SerializedName("precious")
    private boolean precious;
    /**
     * A JSON number stored as an int, 0 when the key is absent.
     */
    @SerializedName("redfont")
    private int redfont;
    /**
     * Public and unmarked; no getter or setter covers it, so code reads and writes it directly.
     */
    public boolean reverseBtnEnable;
    @SerializedName("richuser")
    private LiveSinger richUser;
    @SerializedName("richuserjoinroom")
    private boolean richUserJoinRoom;
    /**
     * Filled from the "roomid" key.
     */
    @SerializedName("roomid")
    private String roomID;
    @SerializedName("score")
    private int score;
    @SerializedName("senderheadphoto")
    private String senderHeadPhoto;
    @SerializedName("senderid")
    private String senderId;
    @SerializedName("sendername")
    private String senderName;
    @SerializedName("showmsg")
    private String showMsg;
    @SerializedName("showsongbutton")
    private boolean showSongButton;
    /**
     * A nested Song object, null for messages without a song.
     */
    @SerializedName("song")
    private Song song;
    /**
     * Unmarked, so normally set through setSongButtonState; 0 until then.
     */
    private int songButtonState;
    /**
     * Public, filled from the "subtype" key, with no getter.
     */
    @SerializedName("subtype")
    public String subType;
    @SerializedName("targetid")
    private String targetId;
    @SerializedName("targetname")
    private String targetName;
    @SerializedName("url")
    private String url;
    @SerializedName("urldescription")
    private String urlDescription;
    @SerializedName("viplevel")
    private int vipLevel;

    public Map<String, Object> getChatData() {
        return chatData;
    }

    public int getChatType() {
        return chatType;
    }

    public String getClickMsg() {
        return clickMsg;
    }

    public int getContentType() {
        return contentType;
    }

    public GuardTag getGuardTag() {
        return guardTag;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public String getMsg() {
        return msg;
    }

    public int getNobleLevelId() {
        return nobleLevelId;
    }

    public String getPersonalTag() {
        return personalTag;
    }

    public int getRedfont() {
        return redfont;
    }

    public LiveSinger getRichUser() {
        return richUser;
    }

    public String getRoomID() {
        return roomID;
    }

    public int getScore() {
        return score;
    }

    public String getSenderHeadPhoto() {
        return senderHeadPhoto;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getShowMsg() {
        return showMsg;
    }

    public Song getSong() {
        return song;
    }

    public int getSongButtonState() {
        return songButtonState;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlDescription() {
        return urlDescription;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isApplauseEnable() {
        return applauseEnable;
    }

    public boolean isCheerEnable() {
        return cheerEnable;
    }

    public boolean isFollowEnable() {
        return followEnable;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isHasWelcomedNewUser() {
        return hasWelcomedNewUser;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isPrecious() {
        return precious;
    }

    public boolean isRichUserJoinRoom() {
        return richUserJoinRoom;
    }

    public boolean isShowSongButton() {
        return showSongButton;
    }

    public void setApplauseEnable(boolean applauseEnable) {
        this.applauseEnable = applauseEnable;
    }

    public void setCheerEnable(boolean cheerEnable) {
        this.cheerEnable = cheerEnable;
    }

    public void setFollowEnable(boolean followEnable) {
        this.followEnable = followEnable;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setHasWelcomedNewUser(boolean hasWelcomedNewUser) {
        this.hasWelcomedNewUser = hasWelcomedNewUser;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSongButtonState(int songButtonState) {
        this.songButtonState = songButtonState;
    }

    /**
     * The guard badge of the sender.
     */
    public static class GuardTag {
        /**
         * Filled from "guardlevel" and "tagname"; 0 and null when absent.
         */
        @SerializedName("guardlevel")
        public int guardLevel;
        @SerializedName("tagname")
        public String tagName;
    }
}
