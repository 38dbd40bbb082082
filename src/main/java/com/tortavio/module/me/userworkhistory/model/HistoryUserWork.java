package com.tortavio.module.me.userworkhistory.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.tortavio.models.UserWork;

/**
 * A work in the user's play history; a row of HistoryUserWorkOpenHelper's table, newest by playtime.
 */
@DatabaseTable(tableName = "history_userwork")
public class HistoryUserWork {
    @DatabaseField(columnName = "userwork", dataType = DataType.SERIALIZABLE)
    public UserWork mUserWork;
    @DatabaseField(columnName = "workid", id = true)
    public int mWorkId;
    @DatabaseField(columnName = "playtime", index = true)
    public long mPlayTime;
}
