package com.tortavio.account.social;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tortavio.R;
import com.tortavio.account.social.util.ShareRequest;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;

/**
 * Shares to QQ and QZone through the QQ open SDK. A share that went through is reported to
 * ShareRequest with the platform's icon; a failure shows its message.
 */
public class TencentPlatform {
    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public void shareToQq(Activity activity, Bundle params) {
        tencent(activity).shareToQQ(activity, params, new ShareListener(R.drawable.share_qq_white_icon));
    }

    public void shareToQzone(Activity activity, Bundle params) {
        tencent(activity).shareToQzone(activity, params, new ShareListener(R.drawable.share_qqzone_white_icon));
    }

    /**
     * An image share (req_type 3, imageUrl a list of local paths) is published as a QZone post.
     */
    public void shareImageToQzone(Activity activity, Bundle params) {
        tencent(activity).publishToQzone(activity, params, new ShareListener(R.drawable.share_qqzone_white_icon));
    }

    private static Tencent tencent(Activity activity) {
        return Tencent.createInstance(APP_ID, activity.getApplicationContext());
    }

    private static class ShareListener implements IUiListener {
        private final int iconRes;

        ShareListener(int iconRes) {
            this.iconRes = iconRes;
        }

        @Override
        public void onComplete(Object response) {
            ShareRequest.notifyResult(iconRes);
        }

        @Override
        public void onError(UiError error) {
            SnackbarMaker.showError(error.errorMessage);
        }

        @Override
        public void onCancel() {
        }
    }
}
