/*
 * On click, syncs the code input. An empty field shows a toast asking for a code; otherwise the
 * submit button is disabled and the code is submitted.
 */
package com.alibaba.verificationsdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class SubmitClickListener implements View.OnClickListener {
    final VerifyActivity activity;

    SubmitClickListener(VerifyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.updateCodeInput();
        if(TextUtils.isEmpty(this.activity.codeInput.getText().toString())) {
            Toast.makeText(this.activity, this.activity.getResources().getIdentifier("ali_vsdk_verify_no_code", "string", this.activity.getPackageName()), Toast.LENGTH_LONG).show();
        } else {
            // Turning off clicks stops a second tap from submitting the same code again.
            this.activity.submitButton.setClickable(false);
            this.activity.submitCode();
        }

    }
}
