/*
 * Sends the verify call off the UI thread and always reports back through the activity's
 * resultHandler. The parameters are the type code, session id, phone number, a JSON data field
 * with the entered code, the info token and an optional host environment. A positive verify_status
 * becomes message 100004. Anything else becomes 100005, with arg1 holding an ErrorType ordinal and
 * arg2 holding the server code, the verify status, or 50000 for a client exception.
 */
package com.alibaba.verificationsdk.ui;

import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

class VerifyRequestTask implements Runnable {
    final VerifyActivity activity;

    VerifyRequestTask(VerifyActivity activity) {
        this.activity = activity;
    }


    public void run() {
        Message message = new Message();

        try {
            HashMap<String, String> params = new HashMap<>();
            // The type code defaults to "1": SMS gives "1", CALL gives "2", and any other type
            // keeps "1".
            String code = "1";
            switch(VerifyActivity.verifyType) {
                case SMS:
                    code = "1";
                    break;
                case CALL:
                    code = "2";
            }

            params.put(VerifyActivity.PARAM_TYPE, code);
            params.put(VerifyActivity.PARAM_SESSION, VerifyActivity.sessionId);
            params.put(VerifyActivity.PARAM_PHONE, this.activity.phoneNumber);
            // code is reused for the entered code and stays null when the input is missing or
            // empty; org.json's put then leaves data as an empty object.
            code = null;
            if(this.activity.codeInput != null && !TextUtils.isEmpty(this.activity.codeInput.getText().toString())) {
                code = this.activity.codeInput.getText().toString();
            }

            JSONObject data = new JSONObject();
            data.put(VerifyActivity.PARAM_CODE, code);
            params.put(VerifyActivity.PARAM_DATA, data.toString());
            params.put("info_token", VerifyActivity.infoToken);
            if(!TextUtils.isEmpty(VerifyActivity.hostEnv)) {
                params.put("HOSTENV", VerifyActivity.hostEnv);
            }
            String response = this.activity.captchaClient.noCaptchaForwardAuth("alibaba.security.jaq.captcha.verify", params, VerifyActivity.apiVersion, 12);
            JSONObject JSONResponse = new JSONObject(response);
            // A reply with no error field counts as an error, because optBoolean defaults to true
            // here.
            if(JSONResponse.optBoolean("error", true)) {
                message.what = 100005;
                message.arg1 = VerifyActivity.ErrorType.ERROR_FROM_SERVER.ordinal();
                int errorCode = JSONResponse.optInt("code");
                message.arg2 = errorCode;
            } else {
                int verifyStatus = JSONResponse.optInt("verify_status");
                // Example: verify_status 1 gives 100004, while 0, a negative value or a missing
                // field (read as 0) gives 100005 with ERROR_FROM_BUSSINESS.
                if(verifyStatus > 0) {
                    message.what = 100004;
                } else {
                    message.what = 100005;
                    message.arg1 = VerifyActivity.ErrorType.ERROR_FROM_BUSSINESS.ordinal();
                    message.arg2 = verifyStatus;
                }
            }

            message.obj = JSONResponse;
        } catch (Exception e) {
            e.printStackTrace();
            message.what = 100005;
            message.arg1 = VerifyActivity.ErrorType.ERROR_FROM_CLIENT.ordinal();
            message.arg2 = 50000;
            message.obj = e.getMessage();
        } finally {
            // Sending from finally means the activity hears back after a success, a server error
            // and an exception alike.
            this.activity.resultHandler.sendMessage(message);
        }

    }
}
