/*
 * On click, removes the popup view from the container, redraws the container and reloads the
 * verify view for the current static verifyType.
 */
package com.alibaba.verificationsdk.ui;

import android.view.View;

class RemoveViewClickListener implements View.OnClickListener {
    final VerifyActivity activity;

    RemoveViewClickListener(VerifyActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // When the container is null, nothing happens.
        if(this.activity.container != null) {
            this.activity.container.removeView(this.activity.popupView);
            this.activity.container.invalidate();
            this.activity.loadVerifyView(VerifyActivity.verifyType);
        }

    }
}
