package com.tortavio.badger.heartbeat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Each scheduled beat is passed on inside the app as ACTION_HEARTBEAT, with the beat's time.
 */
public class HeartBeatReceiver extends BroadcastReceiver {
    public static final String ACTION_HEARTBEAT = "com.tortavio.action.HEARTBEAT";
    public static final String EXTRA_TIME = "time";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent beat = new Intent(ACTION_HEARTBEAT).putExtra(EXTRA_TIME, System.currentTimeMillis());
        LocalBroadcastManager.getInstance(context).sendBroadcast(beat);
    }
}
