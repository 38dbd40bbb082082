package com.talmetec.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app may store a downloaded app: the download needs external storage.
 */
public class PermissionUtils {

    public static boolean checkPermissions(Context context) {
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
