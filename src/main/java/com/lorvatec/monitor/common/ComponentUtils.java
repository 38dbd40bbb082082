package com.lorvatec.monitor.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Looks up the app's own components and classes.
 */
public class ComponentUtils {

    /** Whether the manifest declares the service of that class name. */
    public static boolean isComponentRegistered(Context context, String className) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, className), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
