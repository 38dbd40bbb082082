/*
 * Each field is mapped twice: Gson reads it from the server's JSON by SerializedName, and ORMLite
 * maps the same field to a column by DatabaseField. This means one object can go straight from a
 * reply into a table row. Fields are protected so that subclasses share them, and each has a plain
 * getter and setter. The class is Serializable, so a message can also be written by Java
 * serialization.
 */
package com.tortavio.message.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import java.io.Serializable;

/**
 * One message of a chat topic (family or club group chat), as the IM server sends it. The
 * subclasses store it in the message database, so every field is a column.
 */
public class TopicMessage implements Serializable {
    /**
     * The serial version is fixed, so serialized messages stay readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    @DatabaseField
    @SerializedName("content")
    protected String content;
    @DatabaseField
    @SerializedName("extra")
    protected String extra;
    /**
     * generatedId makes the database assign this id when a row is created, so a value Gson read
     * from the "id" key is replaced by the generated one on insert.
     */
    @DatabaseField(generatedId = true)
    @SerializedName("id")
    protected int id;
    @DatabaseField
    @SerializedName("image")
    protected String image;
    @DatabaseField
    @SerializedName("isatbysomeone")
    protected int isAtBySomeone;
    @DatabaseField
    @SerializedName("lastid")
    protected int lastId;
    @DatabaseField
    @SerializedName("msgid")
    protected String msgid;
    @DatabaseField
    @SerializedName("msgtype")
    protected String msgtype;
    /**
     * The getter for this field is getReadedStatus while the setter is setReadStatus; search for
     * both names when changing it.
     */
    @DatabaseField
    @SerializedName("readstatus")
    protected int readStatus;
    @DatabaseField
    @SerializedName("sendstatus")
    protected int sendStatus;
    @DatabaseField
    @SerializedName("skinid")
    protected int skinid;
    @DatabaseField
    @SerializedName("sourceid")
    protected int sourceid;
    @DatabaseField
    @SerializedName("targetheadphoto")
    protected String targetHeadPhoto;
    @DatabaseField
    @SerializedName("targetusername")
    protected String targetUserName;
    /**
     * targetid is an int here, while UserTopic keeps its targetid as a String, so matching a
     * message to its topic needs a conversion.
     */
    @DatabaseField
    @SerializedName("targetid")
    protected int targetid;
    /**
     * The timestamp is kept as the server's string; sorting by it compares text unless it is
     * parsed first.
     */
    @DatabaseField
    @SerializedName("timestamp")
    protected String timestamp;
    /**
     * type is a raw int here, while UserTopic types its topics with the TopicType enum.
     */
    @DatabaseField
    @SerializedName("type")
    protected int type;
    @DatabaseField
    @SerializedName("url")
    protected String url;

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsAtBySomeone() {
        return isAtBySomeone;
    }

    public int getLastId() {
        return lastId;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    /**
     * The name differs from the field readStatus and from setReadStatus; both refer to the same
     * value.
     */
    public int getReadedStatus() {
        return readStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public int getSkinid() {
        return skinid;
    }

    public int getSourceid() {
        return sourceid;
    }

    public String getTargetHeadPhoto() {
        return targetHeadPhoto;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public int getTargetid() {
        return targetid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * With generatedId, a value set here before a create is not kept; it matters for update or
     * delete, where it picks the row.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsAtBySomeone(int isAtBySomeone) {
        this.isAtBySomeone = isAtBySomeone;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setSkinid(int skinid) {
        this.skinid = skinid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public void setTargetHeadPhoto(String targetHeadPhoto) {
        this.targetHeadPhoto = targetHeadPhoto;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public void setTargetid(int targetid) {
        this.targetid = targetid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
