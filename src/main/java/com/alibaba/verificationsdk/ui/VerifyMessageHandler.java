/*
 * Drives the verify screen by message code. 100023 starts the verify request on a new thread, and
 * 100024 compares a resource descriptor's version with the stored one and may start a download.
 * 100025 logs an error, and 100026 resets state, hides the loading view and reloads the verify
 * view. Both 100024 and 100025 end by sending 100026, except when a download starts; in that case
 * the download callbacks send 100026 once they finish or fail.
 */
package com.alibaba.verificationsdk.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import com.alibaba.verificationsdk.utils.DownloadTask;
import com.alibaba.verificationsdk.utils.Logger;
import com.alibaba.verificationsdk.utils.VersionUtils;

class VerifyMessageHandler extends Handler {
    final VerifyActivity activity;

    VerifyMessageHandler(VerifyActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 100023:
                // The verify request runs on its own thread, not on this handler's thread.
                Thread checkThread = new Thread(this.activity.verifyRequest);
                checkThread.start();
                return;
            case 100024:
                JSONObject resourceInfo = (JSONObject)msg.obj;
                String md5 = resourceInfo.optString("md5");
                String version = resourceInfo.optString("version");
                String currentVersion = this.activity.prefs.getString("version", "0.0.0.0");
                if(!TextUtils.isEmpty(version) && VersionUtils.needsUpdate(currentVersion, version)) {
                    Logger.d("VerifyActivity", "new resource version is coming, upgrading now!");
                    (new DownloadTask(resourceInfo.optString("url"), this.activity.getFilesDir().getAbsolutePath(), (String)null, new ResourceCheckCallback(this, md5, version))).execute(new Void[0]);
                    return;
                }
                break;
            case 100025:
                // arg1 is read as an ErrorType ordinal.
                VerifyActivity.ErrorType errorType = VerifyActivity.ErrorType.values()[msg.arg1];
                String message;
                switch(errorType) {
                    case ERROR_FROM_SERVER:
                        JSONObject obj = (JSONObject)msg.obj;
                        Logger.e("VerifyActivity", obj.optString("msg"));
                        message = obj.optString("sub_msg");
                        break;
                    case ERROR_FROM_CLIENT:
                        // A null client message is logged as an empty string.
                        message = msg.obj == null?"":(String)msg.obj;
                        break;
                    // Any other error type, such as ERROR_FROM_BUSSINESS, skips logging and asks
                    // for a reload straight away.
                    default:
                        this.activity.messageHandler.sendEmptyMessage(100026);
                        return;
                }

                Logger.e("VerifyActivity", message);
                break;
            case 100026:
                this.activity.resetState();
                this.activity.loadingView.setVisibility(View.INVISIBLE);
                this.activity.loadingView.stopLoading();
                this.activity.loadVerifyView(VerifyActivity.verifyType);
                return;
            default:
                return;
        }

        // Every path that did not return goes on to reload the verify view
        this.activity.messageHandler.sendEmptyMessage(100026);
    }
}
