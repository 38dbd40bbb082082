package com.tortavio.library.commonUtils.os;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

/**
 * Facts about the installed app that the common utils need.
 */
public class AppUtil2 {

    /**
     * @return the app's version name, or "" when it cannot be read
     */
    public static String getVersionName() {
        Context context = CommonUtilsRuntimeContext.getInstance().getContext();
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the suffix that makes a preference key belong to this version of the app, so a flag
     * stored by an older version is not read after an update
     */
    public static String getKeySuffix() {
        return "_" + getVersionName();
    }
}
