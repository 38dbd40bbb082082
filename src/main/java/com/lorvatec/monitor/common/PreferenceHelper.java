/*
 * Stores the monitor agent's app key, channel and debug flag in a private SharedPreferences file
 * named lorvatec_monitor, through one lazily created shared instance.
 */
package com.lorvatec.monitor.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The agent's settings kept across starts.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        // The application context is used so the singleton does not hold on to whichever activity
        // first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("lorvatec_monitor", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
        return instance;
    }

    public void setAppKey(String appKey) {
        // apply() writes to disk in the background, but a getAppKey right after already sees the
        // new value from memory.
        prefs.edit().putString("app_key", appKey).apply();
    }

    public String getAppKey() {
        // Returns an empty string when no key was ever stored.
        return prefs.getString("app_key", "");
    }

    public void setAppChannel(String channel) {
        prefs.edit().putString("app_channel", channel).apply();
    }

    public String getAppChannel() {
        return prefs.getString("app_channel", "");
    }

    public void setDebugMode(boolean debug) {
        prefs.edit().putBoolean("debug_mode", debug).apply();
    }
}
