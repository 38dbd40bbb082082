/*
 * Handles a click by notifying VerifyActivity's static back-press listener, when one is set, and
 * then finishing the activity.
 */
package com.alibaba.verificationsdk.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VerifyActivity activity;

    BackClickListener(VerifyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if(VerifyActivity.backPressListener != null) {
            VerifyActivity.backPressListener.onNotifyBackPressed();
        }

        this.activity.finish();
    }
}
