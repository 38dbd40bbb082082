/*
 * ORMLite entity for the "message_base" table holding one chat message: sender, server message id,
 * chat kind, content, content kind, delivery state and read flag. The constants give the allowed
 * codes for those int columns and the JSON or map keys used to carry message parts. Values are set
 * through the constructor or setters, and ORMLite fills the generated id on insert.
 */
package com.tortavio.message.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name here must match the string returned by getTableName, or code that builds queries
 * from that method will point at a different table.
 */
@DatabaseTable(tableName = "message_base")
public class MessageBaseModel implements Serializable {
    /**
     * CHAT_TYPE_GROUP and STATE_SUCCESS both equal 200, so an int on its own does not tell which
     * kind of code it is; check the field it came from.
     */
    public static final int CHAT_TYPE_SINGLE = 100;
    public static final int CHAT_TYPE_GROUP = 200;
    public static final int STATE_SUCCESS = 200;
    public static final int STATE_FAILED = 201;
    public static final int STATE_SENDING = 202;
    /**
     * Unread is 0, which is also the initial value of isRead, so a new message counts as unread
     * until setIsRead(READ_ISREAD).
     */
    private static final int READ_UNREAD = 0;
    public static final int READ_ISREAD = 1;
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_PHOTO = 2;
    public static final int TYPE_PERSON_WORK = 3;
    public static final int TYPE_LOCAL_RECORD = 4;
    /**
     * The GIF code is negative so it cannot clash with the small non-negative content types 0 to
     * 4.
     */
    public static final int TYPE_GIF = -1000;
    /**
     * Key names for the parts of a message when it is sent as a key/value payload.
     */
    public static final String MESSAGE_TYPE = "type";
    public static final String MESSAGE_CONTENT = "content";
    public static final String TIME_STAMP = "timestamp";
    public static final String MESSAGE_SIGN = "sign";
    public static final String MESSAGE_EMOPA = "emopa";
    public static final String MESSAGE_VOICEID = "voiceid";
    public static final String MESSAGE_PHOTOID = "photoid";
    public static final String MESSAGE_WORKID = "workid";
    public static final String MESSAGE_LENGTH_IN_SECONDS = "voicelength";
    /**
     * Key names used when the content column stores a JSON object describing a photo, voice clip
     * or work.
     */
    public static final String JSON_PHOTO_ID = "photo_id";
    public static final String JSON_VOICE_ID = "voice_id";
    public static final String JSON_PHOTO_LOCALFILE = "photo_path";
    public static final String JSON_VOICE_LOCALFILE = "voice_local_file";
    public static final String JSON_VOICE_LENGTH = "voice_length";
    public static final String VOICE_MESSAGE = "[语音]";
    public static final String EMOTION_FLAG = "[表情动画]";
    public static final String JSON_WORK_ID = "work_id";
    public static final String JSON_WORK_PATH = "work_path";
    private static final long serialVersionUID = 10000988899L;
    /**
     * ORMLite assigns this on insert, so it stays 0 on new objects until they are saved.
     */
    @DatabaseField(canBeNull = false, index = true, generatedId = true, uniqueCombo = true)
    private int id;
    @DatabaseField
    private long receiveTime = System.currentTimeMillis();
    @DatabaseField
    private int state;
    @DatabaseField
    private long senderUserId;
    @DatabaseField
    private int isRead = 0;
    @DatabaseField
    private long messageId;
    @DatabaseField
    private int chatType;
    @DatabaseField
    private String content;
    @DatabaseField
    private int chatContentType;
    @DatabaseField
    private String msgId;

    /**
     * No-argument constructor that ORMLite uses to create rows it reads back before setting the
     * fields.
     */
    public MessageBaseModel() {
    }

    /**
     * Fills the message fields only; state stays 0 (none of the STATE_ codes), msgId stays null,
     * isRead stays 0 and id stays 0 until set or saved.
     */
    public MessageBaseModel(long messageId, long senderUserId, long receiveTime, String content, int chatContentType, int chatType) {
        this.messageId = messageId;
        this.senderUserId = senderUserId;
        this.receiveTime = receiveTime;
        this.content = content;
        this.chatContentType = chatContentType;
        this.chatType = chatType;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getReceiveTime() {
        return this.receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Reads and writes the chatContentType column, meant to hold one of the TYPE_ codes.
     */
    public int getContentType() {
        return this.chatContentType;
    }

    public void setContentType(int chatContentType) {
        this.chatContentType = chatContentType;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getSenderUserId() {
        return this.senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public int getIsRead() {
        return this.isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getChatType() {
        return this.chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    protected static <T extends MessageBaseModel> void copyMessageBaseModelInfo(T source, T target) {
    }

    /**
     * Lets callers get the table name without an instance; it repeats the value in the
     * DatabaseTable annotation.
     */
    public static String getTableName() {
        return "message_base";
    }
}
