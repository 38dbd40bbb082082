/*
 * Handles a keyboard action on the code field the same way the submit button handles a click.
 */
package com.alibaba.verificationsdk.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final VerifyActivity activity;

    SubmitEditorActionListener(VerifyActivity activity) {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.activity.updateCodeInput();
        // Only an action id equal to the "submit" id resource, or 0, is handled; any other action
        // returns false and is left unconsumed.
        if(actionId != this.activity.getResources().getIdentifier("submit", "id", this.activity.getPackageName())) {
            if(actionId != 0) {
                return false;
            }
        }

        if(TextUtils.isEmpty(this.activity.codeInput.getText().toString())) {
            Toast.makeText(this.activity, this.activity.getResources().getIdentifier("ali_vsdk_verify_no_code", "string", this.activity.getPackageName()), Toast.LENGTH_LONG).show();
        } else {
            this.activity.submitButton.setClickable(false);
            this.activity.submitCode();
        }

        // Handled actions return true, even when only the toast was shown.
        return true;
    }
}
