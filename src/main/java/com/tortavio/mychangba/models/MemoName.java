package com.tortavio.mychangba.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A memo name the user gave someone they follow. Stored in the user database, one row per followed
 * user id.
 */
@DatabaseTable
public class MemoName {
    @DatabaseField(id = true)
    @SerializedName("followuserid")
    private int followuserid;
    @DatabaseField
    @SerializedName("memoname")
    private String memoname;

    public int getFollowuserid() {
        return followuserid;
    }

    public String getMemoname() {
        return memoname;
    }

    public void setFollowuserid(int followuserid) {
        this.followuserid = followuserid;
    }

    public void setMemoname(String memoname) {
        this.memoname = memoname;
    }
}
