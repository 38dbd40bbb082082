package com.tortavio.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：调用 PayTask 并解析其结果串 "resultStatus={9000};memo={...};result={...}"
 */
public class AlipayUtil {
    /** Message what carrying the raw result string as obj. */
    public static final int MSG_PAY_RESULT = 1;
    private static final String STATUS_SUCCESS = "9000";
    private static final String STATUS_CANCEL = "6001";
    private static final Pattern STATUS = Pattern.compile("resultStatus=\\{(\\d*)\\}");

    /**
     * Pays on a background thread; the result string goes to the handler as MSG_PAY_RESULT.
     */
    public static void pay(final Activity activity, final String signedString, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new PayTask(activity).pay(signedString, true);
                if (handler != null) {
                    Message msg = handler.obtainMessage(MSG_PAY_RESULT, result);
                    handler.sendMessage(msg);
                }
            }
        }, "alipay").start();
    }

    /**
     * True only for status 9000; a cancel or failure is shown to the user.
     */
    public static boolean handlePayResult(Activity activity, String result) {
        String status = null;
        if (result != null) {
            Matcher m = STATUS.matcher(result);
            if (m.find()) {
                status = m.group(1);
            }
        }
        if (STATUS_SUCCESS.equals(status)) {
            return true;
        }
        SnackbarMaker.showMessage(STATUS_CANCEL.equals(status) ? "支付已取消" : "支付失败");
        return false;
    }
}
