/*
 * Maps the active connection to one of the TYPE_ codes. getNetworkType checks, in order, whether
 * there is a connection at all, then wifi versus other transports, then the mobile subtype. For
 * example, a connected HSPA mobile network falls through to the default case and reports TYPE_3G.
 */
package com.tortavio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tortavio.context.KTVApplication;

/**
 * The device's connection as the ad and player requests report it.
 */
public class NetworkState {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    public static final int TYPE_3G = 3;
    public static final int TYPE_4G = 4;
    /**
     * No connection at all; the ad requests send it as unknown.
     */
    public static final int TYPE_NONE = 5;

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) KTVApplication.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkUnavailable() {
        return !isNetworkAvailable();
    }

    /**
     * One of the TYPE_ constants.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        // A network that exists but is still connecting counts as no connection.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any connected transport other than wifi or mobile, such as Ethernet, reports
        // TYPE_UNKNOWN rather than a generation.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return TYPE_UNKNOWN;
            // Every mobile subtype not listed above, including the EVDO and UMTS families, counts
            // as 3G.
            default:
                return TYPE_3G;
        }
    }
}
