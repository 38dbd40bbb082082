/*
 * Gson reads the keys named in SerializedName and ORMLite writes the columns named in
 * DatabaseField; the names happen to be the same. MessageObservable queries and orders by these
 * column strings ("istop", "id", "type", "targetid"), so renaming a column breaks those queries.
 */
package com.tortavio.message.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One topic (conversation) of the message list; a row of the user's message database, one a type
 * and target.
 */
@DatabaseTable(tableName = "user_topic")
public class UserTopic {
    /**
     * With no SerializedName, Gson maps this field under the key "id"; the database assigns the
     * value when a row is created.
     */
    @DatabaseField(generatedId = true)
    private long id;
    @SerializedName("issilice")
    @DatabaseField(columnName = "issilice")
    private int isSilice;
    @SerializedName("istop")
    @DatabaseField(columnName = "istop")
    private int isTop;
    @SerializedName("username")
    @DatabaseField(columnName = "username")
    private String mUserName;
    /**
     * uniqueCombo here and on type makes each (targetid, type) pair unique, so a second create
     * with the same pair fails; saveTopic deletes the old row first for this reason.
     */
    @SerializedName("targetid")
    @DatabaseField(columnName = "targetid", uniqueCombo = true)
    private String targetid;
    /**
     * ORMLite stores the enum by its constant name, so renaming a TopicType constant leaves older
     * stored rows unreadable as that type.
     */
    @SerializedName("type")
    @DatabaseField(columnName = "type", uniqueCombo = true)
    private TopicType type;
    @SerializedName("userid")
    @DatabaseField(columnName = "userid")
    private String userId;
    @SerializedName("unreadcount")
    @DatabaseField(columnName = "unreadcount")
    private int unreadCount;

    public int getIsSilice() {
        return isSilice;
    }

    public void setIsSilice(int isSilice) {
        this.isSilice = isSilice;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getIsTop() {
        return isTop;
    }

    public String getTargetid() {
        return targetid;
    }

    public TopicType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    /**
     * The getter keeps the field's m prefix in its name.
     */
    public String getmUserName() {
        return mUserName;
    }
}
