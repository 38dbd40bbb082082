/*
 * Opens the global player as an activity whose whole content is one empty FrameLayout built in
 * code, with no layout resource.
 */
package com.tortavio.module.globalplay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/**
 * 全局播放器页面，承载播放列表的 fragment
 */
public class GlobalPlayerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
