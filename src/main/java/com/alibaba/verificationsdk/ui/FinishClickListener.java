/*
 * Handles a click the same way as the back button: it notifies the static back-press listener,
 * when one is set, then finishes the activity.
 */
package com.alibaba.verificationsdk.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final VerifyActivity activity;

    FinishClickListener(VerifyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if(VerifyActivity.backPressListener != null) {
            VerifyActivity.backPressListener.onNotifyBackPressed();
        }

        this.activity.finish();
    }
}
