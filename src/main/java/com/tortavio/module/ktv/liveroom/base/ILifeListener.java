/*
 * Passes an Activity's new-intent, key, touch and destroy calls to a component, with boolean
 * results for key and touch.
 */
package com.tortavio.module.ktv.liveroom.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ILifeListener {


    void onNewIntent(Intent intent);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onTouchEvent(MotionEvent event);

    void onDestroy();

}
