package com.tortavio.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.tortavio.context.KTVApplication;

/**
 * The SIM card's operator and subscriber id; callers check READ_PHONE_STATE first.
 */
public class SIMUtils {
    public static final int OPERATOR_MOBILE = 10086;
    public static final int OPERATOR_UNICOM = 10010;
    public static final int OPERATOR_TELECOM = 10000;

    private static TelephonyManager telephony() {
        return (TelephonyManager) KTVApplication.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The operator's service number from the SIM's MCC+MNC, 0 when there is no known SIM.
     */
    public static int getOperatorCode() {
        TelephonyManager manager = telephony();
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return 0;
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
                return OPERATOR_MOBILE;
            case "46001":
            case "46006":
            case "46009":
                return OPERATOR_UNICOM;
            case "46003":
            case "46005":
            case "46011":
                return OPERATOR_TELECOM;
            default:
                return 0;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        TelephonyManager manager = telephony();
        try {
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }
}
