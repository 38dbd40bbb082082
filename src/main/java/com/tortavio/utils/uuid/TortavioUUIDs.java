package com.tortavio.utils.uuid;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortavio.context.KTVApplication;

import java.util.UUID;

/**
 * The install's UUID: made once, kept in the app's preferences, and sent as the UUID header.
 */
public class TortavioUUIDs {
    private static final String PREFS = "tortavio_uuid";
    private static final String KEY = "uuid";
    private static String uuid;

    public static synchronized String getUUID() {
        if (uuid == null) {
            SharedPreferences prefs = KTVApplication.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            uuid = prefs.getString(KEY, null);
            if (uuid == null) {
                uuid = UUID.randomUUID().toString();
                prefs.edit().putString(KEY, uuid).apply();
            }
        }
        return uuid;
    }
}
