/*
 * Reads the headset plug broadcast's state extra and calls onPlugIn for 1 or onPlugOut for 0; both
 * hooks do nothing unless a subclass overrides them.
 */
package com.tortavio.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机插拔广播：state 为 1 时调用 onPlugIn，为 0 时调用 onPlugOut
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())
                || !intent.hasExtra("state")) {
            return;
        }
        // Any state other than 0 or 1 is ignored; the default is never used after the hasExtra
        // check.
        int state = intent.getIntExtra("state", 0);
        if (state == 1) {
            onPlugIn(context, state);
        } else if (state == 0) {
            onPlugOut(context, state);
        }
    }

    protected void onPlugIn(Context context, int state) {
    }

    protected void onPlugOut(Context context, int state) {
    }
}
