/*
 * When run, posts the activity's showViewRunnable to its content view, so it runs later on the UI
 * thread.
 */
package com.alibaba.verificationsdk.ui;

class PostViewRunnable implements Runnable {
    final VerifyActivity activity;

    PostViewRunnable(VerifyActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.contentView.post(this.activity.showViewRunnable);
    }
}
