package com.tortavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tortavio.common.AssistActivity;

/**
 * 第三方 SSO 授权请求：通过 AssistActivity 启动授权界面，并把授权结果交给回调
 */
public class SSOClient {

    public interface Callback {
        void onAuthorized(Intent data);

        void onCanceled();
    }

    private final Intent requestIntent;
    private final Callback callback;

    /**
     * @param requestIntent opens the authorising app; its "key_request_code" extra is the request
     *                      code
     */
    public SSOClient(Intent requestIntent, Callback callback) {
        this.requestIntent = requestIntent;
        this.callback = callback;
    }

    public Intent getRequestIntent() {
        return requestIntent;
    }

    /**
     * Hands this client to AssistActivity, which starts the request and returns its result here.
     */
    public void authorize(Context context) {
        AssistActivity.setPendingClient(this);
        Intent intent = AssistActivity.createIntent(context);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            callback.onAuthorized(data);
        } else {
            callback.onCanceled();
        }
    }
}
