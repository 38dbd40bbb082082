/*
 * Opens one message database per logged-in user and hands out its ORMLite DAOs. getHelper caches
 * helpers by database name, so each user keeps one helper, and switching users yields another.
 * Tables are not made in onCreate but by each DAO getter on its first call, which runs
 * createTableIfNotExists and then caches the DAO. The getters are synchronized, so concurrent
 * first calls create the table and cache the DAO only once.
 */
package com.tortavio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortavio.family.models.FamilyInfo;
import com.tortavio.message.models.UserTopic;
import com.tortavio.utils.KTVUtility;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's message database ("msg_" + the user database name), holding what the
 * message side keeps locally, such as family infos. Tables are made when their DAO is first asked.
 */
public class UserMessageOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final int DB_VERSION = 1;
    /**
     * Keyed by the full database name; entries are only ever added, so a helper stays cached after
     * its user logs out.
     */
    private static final Map<String, UserMessageOpenHelper> HELPERS = new HashMap<>();

    private RuntimeExceptionDao<FamilyInfo, Object> familyInfoDao;
    private RuntimeExceptionDao<UserTopic, Long> userTopicDao;

    private UserMessageOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    /** The helper of the current user's message database; a new user gets their own. */
    public static synchronized UserMessageOpenHelper getHelper(Context context) {
        // For a user database named N the file is msg_N, kept apart from the file that
        // UserDataOpenHelper opens under N itself.
        String dbName = "msg_" + KTVUtility.getUserDbName();
        UserMessageOpenHelper helper = HELPERS.get(dbName);
        if (helper == null) {
            // The application context is kept because the helper lives on in a static map beyond
            // any activity.
            helper = new UserMessageOpenHelper(context.getApplicationContext(), dbName);
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    /**
     * Left empty: a new file gets its tables only when a DAO getter runs, and a version change
     * runs no migration.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public synchronized RuntimeExceptionDao<FamilyInfo, Object> getFamilyInfoDao() {
        if (familyInfoDao == null) {
            try {
                // SQLException is wrapped as an unchecked IllegalStateException, and the DAO is
                // cached only after the table exists, so a failed creation is tried again on the
                // next call.
                TableUtils.createTableIfNotExists(getConnectionSource(), FamilyInfo.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            familyInfoDao = getRuntimeExceptionDao(FamilyInfo.class);
        }
        return familyInfoDao;
    }

    public synchronized RuntimeExceptionDao<UserTopic, Long> getUserTopicDao() {
        if (userTopicDao == null) {
            try {
                TableUtils.createTableIfNotExists(getConnectionSource(), UserTopic.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
            userTopicDao = getRuntimeExceptionDao(UserTopic.class);
        }
        return userTopicDao;
    }
}
