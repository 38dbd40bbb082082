package com.alibaba.verificationsdk.ui;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * The spinner shown while a verify request runs.
 */
class LoadingView extends ProgressBar {

    LoadingView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    void startLoading() {
        setVisibility(VISIBLE);
    }

    void stopLoading() {
        setVisibility(INVISIBLE);
    }
}
