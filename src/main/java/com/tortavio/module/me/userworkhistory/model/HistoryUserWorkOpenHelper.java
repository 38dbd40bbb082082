/*
 * Keeps a play history of works in its own SQLite database through OrmLite, one row per work keyed
 * by the work id. getInstance lazily creates a single helper on the application context, and every
 * data method goes through one lazily created DAO. add stamps the current time, and createOrUpdate
 * replaces any earlier row for the same id. A work played again therefore moves to the top of
 * queryPage, which sorts by that time, newest first, and pages with offset and limit.
 */
package com.tortavio.module.me.userworkhistory.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortavio.context.KTVApplication;
import com.tortavio.models.UserWork;

import java.sql.SQLException;
import java.util.List;

/**
 * The listening history: one row a work (the last play wins), read newest first in pages.
 */
public class HistoryUserWorkOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String DB_NAME = "history_userwork.db";
    private static final int DB_VERSION = 1;
    /**
     * Created by the first getInstance call; the method is synchronized so two threads cannot each
     * create a helper.
     */
    private static HistoryUserWorkOpenHelper instance;

    private RuntimeExceptionDao<HistoryUserWork, Integer> dao;

    private HistoryUserWorkOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized HistoryUserWorkOpenHelper getInstance() {
        if (instance == null) {
            instance = new HistoryUserWorkOpenHelper(KTVApplication.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, HistoryUserWork.class);
        } catch (SQLException e) {
            // Wraps the checked SQLException so that a failed table creation surfaces from
            // onCreate as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only re-runs table creation; createTableIfNotExists skips a table that already exists,
        // so an upgrade keeps the old table and its rows as they are.
        onCreate(db, connectionSource);
    }

    private synchronized RuntimeExceptionDao<HistoryUserWork, Integer> getDao() {
        if (dao == null) {
            // The DAO is cached, so repeated calls reuse one instance; its methods throw unchecked
            // exceptions in place of SQLException.
            dao = getRuntimeExceptionDao(HistoryUserWork.class);
        }
        return dao;
    }

    /** Records a play of the work now. */
    public void add(UserWork work) {
        HistoryUserWork item = new HistoryUserWork();
        item.mUserWork = work;
        item.mWorkId = work.getWorkId();
        item.mPlayTime = System.currentTimeMillis();
        // mWorkId is the id column, so a second play of work 7 updates row 7's playtime and stored
        // work instead of adding a second row.
        getDao().createOrUpdate(item);
    }

    /** Up to count works from offset start, newest first. */
    public List<HistoryUserWork> queryPage(int start, int count) throws SQLException {
        // Example: start 20 and count 20 give the 21st to 40th most recently played works; a start
        // past the last row gives an empty list.
        return getDao().queryBuilder().orderBy("playtime", false)
                .offset((long) start).limit((long) count).query();
    }

    public void delete(int workId) {
        // Deleting an id that has no row changes nothing.
        getDao().deleteById(workId);
    }

    public void deleteAll() throws SQLException {
        // clearTable empties the table but keeps it, so later add calls work without another
        // onCreate.
        TableUtils.clearTable(getConnectionSource(), HistoryUserWork.class);
    }
}
