package com.tortavio.songlib;

import android.content.Context;

import com.tortavio.api.UserAPI;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.net.OkHttpClientManager;
import com.tortavio.utils.KTVUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户数据同步：从服务器下载当前用户的数据库文件（user.user.getuserdatadb），替换本地的用户库。
 */
public class SyncManager {
    private static final String TAG = "SyncManager";
    /** Version of the user database format this app reads; stored once a download succeeded. */
    private static final int USER_DATA_DB_VERSION = 8;
    private static SyncManager instance;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Downloads the logged-in user's database into the app's database dir. Blocks: the caller
     * runs it off the main thread. A failed download leaves the old file and version as they were.
     */
    public synchronized boolean syncUserData() {
        Context context = KTVApplication.getApplicationContext();
        File target = context.getDatabasePath(KTVUtility.getUserDbName());
        File part = new File(target.getPath() + ".part");
        try {
            String url = new UserAPI().getUserDataDbUrl();
            Response response = OkHttpClientManager.getClient(false)
                    .newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A JSON reply is the server's error envelope, not a database file.
                String type = response.header("Content-Type", "");
                if (!response.isSuccessful() || response.body() == null || type.contains("json")) {
                    KTVLog.e(TAG, "user data download failed: " + response.code());
                    return false;
                }
                target.getParentFile().mkdirs();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            if (!part.renameTo(target)) {
                part.delete();
                return false;
            }
            KTVPrefs.getDefault().put("download_user_data_db_version", USER_DATA_DB_VERSION);
            return true;
        } catch (IOException e) {
            KTVLog.e(TAG, e);
            part.delete();
            return false;
        }
    }
}
