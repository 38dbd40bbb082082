package com.tortavio.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortavio.mychangba.models.MemoName;
import com.tortavio.utils.KTVUtility;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The logged-in user's own database (KTVUtility.getUserDbName(), one file per user id) holding
 * the data synced for that user, such as the memo names given to followed users.
 */
public class UserDataOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final int DB_VERSION = 1;
    private static final Map<String, UserDataOpenHelper> HELPERS = new HashMap<>();

    private RuntimeExceptionDao<MemoName, Integer> memoNameDao;

    private UserDataOpenHelper(Context context, String dbName) {
        super(context, dbName, null, DB_VERSION);
    }

    /** The helper of the current user's database; a new user gets their own. */
    public static synchronized UserDataOpenHelper getHelper(Context context) {
        String dbName = KTVUtility.getUserDbName();
        UserDataOpenHelper helper = HELPERS.get(dbName);
        if (helper == null) {
            helper = new UserDataOpenHelper(context.getApplicationContext(), dbName);
            HELPERS.put(dbName, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, MemoName.class);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(db, connectionSource);
    }

    public synchronized RuntimeExceptionDao<MemoName, Integer> getMemoNameDao() {
        if (memoNameDao == null) {
            memoNameDao = getRuntimeExceptionDao(MemoName.class);
        }
        return memoNameDao;
    }
}
