package com.brirebex.musicclient;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Doreso SDK's helpers: the app secret comes from the manifest's meta-data
 * "DORESO_APPSECRET", "" when absent.
 */
public class DoresoUtils {

    public static String getAppSecret(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("DORESO_APPSECRET") != null) {
                return info.metaData.getString("DORESO_APPSECRET");
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
