package com.tortavio.framework.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Permissions already granted are reported at once; the others are asked
 * for, and the answer (passed on by the activity's onRequestPermissionsResult) is reported as the
 * granted and the denied ones.
 */
public class PermissionManager {

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> permissions);

        void onPermissionsDenied(int requestCode, List<String> permissions);
    }

    private static final SparseArray<PermissionCallback> PENDING = new SparseArray<>();

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static int requestPermission(Activity activity, String permission, int requestCode, PermissionCallback callback) {
        return requestPermissions(activity, new String[]{permission}, requestCode, callback).size();
    }

    /**
     * Returns the permissions granted already. When all are, the callback hears
     * of them at once; otherwise only of the ones asked for, once the user answers.
     */
    public static List<String> requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (hasPermission(activity, permission)) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode, granted);
            }
        } else {
            if (callback != null) {
                PENDING.put(requestCode, callback);
            }
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        return granted;
    }

    /**
     * Called by the base activities with the user's answer.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = PENDING.get(requestCode);
        if (callback == null) {
            return;
        }
        PENDING.remove(requestCode);
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            callback.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty() || permissions.length == 0) {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
