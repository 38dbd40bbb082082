package com.tortavio.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.preference.KTVPrefs;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.UUID;

/**
 * Facts about the installed app and the device: version, channel, flavor, ids, and a few
 * device-dependent layout choices. The client id is kept in the app's own preferences file, the
 * device id (IMEI) in the default preferences, where LHMainActivity looks for it.
 */
public class AppUtil {

    private static final String TAG = "AppUtil";
    private static final String PREFS = "app_util";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_IMEI = "config_cache_imei";
    /**
     * Written by the debug settings' block switch (LhSettingsFragment.BLOCK_BUTTON_KEY).
     */
    private static final String KEY_BLOCK_REQUESTS = "btn_block_key";
    /**
     * Set while the user has the restricted (youth) mode on.
     */
    public static final String KEY_RESTRICTED_MODE = "restricted_mode";

    private static Context context() {
        return KTVApplication.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences defaultPrefs() {
        return KTVPrefs.getDefault().getPreferences();
    }

    public static int getAppNameResId() {
        return R.string.app_name;
    }

    public static String getVersionName() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The product flavor; "tortavio" for the main app.
     */
    public static String getAppFlavor() {
        return "tortavio";
    }

    /**
     * The distribution channel from the manifest meta-data CHANNEL; "official" without one.
     */
    public static String getChannel() {
        try {
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(context().getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "getChannel", e);
        }
        return "official";
    }

    /**
     * A random id made on first use and kept for the life of the installation.
     */
    public static synchronized String getClientId() {
        String id = prefs().getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs().edit().putString(KEY_CLIENT_ID, id).apply();
        }
        return id;
    }

    /**
     * MD5 (hex) of the app's signing certificate; empty when it cannot be read.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public static String getSignature() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True while the debug block switch is on: requests that check it are not sent.
     */
    public static boolean isRequestBlocked() {
        return defaultPrefs().getBoolean(KEY_BLOCK_REQUESTS, false);
    }

    public static boolean isRestrictedMode() {
        return defaultPrefs().getBoolean(KEY_RESTRICTED_MODE, false);
    }

    /**
     * The device id read by updateImei; empty before that (or without the phone permission).
     */
    public static String getImei() {
        return defaultPrefs().getString(KEY_IMEI, "");
    }

    /**
     * Reads the device id (needs READ_PHONE_STATE) and keeps it for getImei.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static void updateImei() {
        if (!PermissionManager.hasPermission(context(), Manifest.permission.READ_PHONE_STATE)) {
            return;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            if (imei != null) {
                defaultPrefs().edit().putString(KEY_IMEI, imei).apply();
            }
        } catch (SecurityException e) {
            Log.w(TAG, "updateImei", e);
        }
    }

    /**
     * The Wi-Fi hardware address; empty when the system hides it.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || ni.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : ni.getHardwareAddress()) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.w(TAG, "getMacAddress", e);
        }
        return "";
    }

    public static String getDeviceInfo() {
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT
                + "), v" + getVersionName() + ", " + getChannel() + ", " + getClientId();
    }

    /**
     * Hands on to DeviceUtil.registerDevice: the device's report is uploaded until one upload
     * succeeds, whatever force says.
     */
    public static void reportDeviceInfo(Activity activity, boolean force) {
        DeviceUtil.registerDevice();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system's notification settings of this app.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(String packageName) {
        try {
            context().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Screens at least twice as tall as wide get the taller score bar.
     */
    public static boolean useTallScoreBottom() {
        return isTallScreen();
    }

    /**
     * Tall screens move the combo counter down a little.
     */
    public static boolean useComboOffset() {
        return isTallScreen();
    }

    private static boolean isTallScreen() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        int shorter = Math.min(dm.widthPixels, dm.heightPixels);
        return shorter > 0 && Math.max(dm.widthPixels, dm.heightPixels) >= 2 * shorter;
    }

    /**
     * Frees what AppUtil's callers keep in memory when the app exits.
     */
    public static void onExit() {
        ImageManager.clearMemoryCache();
    }
}
