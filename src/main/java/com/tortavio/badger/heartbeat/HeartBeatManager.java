/*
 * Schedules a heartbeat task through SchedulerManager under one task id, and reschedules it only
 * when the interval changes.
 */
package com.tortavio.badger.heartbeat;

import android.content.Context;

import com.tortavio.controller.SchedulerManager;

public class HeartBeatManager {
    private static HeartBeatManager instance = new HeartBeatManager();
    private final String tag = "HeartBeatManager";

    public HeartBeatManager() {
    }

    public static HeartBeatManager getInstance() {
        return instance;
    }

    private int interval;

    public void start(Context context, int interval) {
        // The same interval is a no-op. start(context, 0) after stop also does nothing, since stop
        // resets the interval to 0.
        if (interval != this.interval) {
            stop(context);
            this.interval = interval;
            SchedulerManager.getInstance().schedule(SchedulerManager.TASK_IDS[3], new HeartBeatReceiver(), this.interval);
        }
    }

    public void stop(Context context) {
        interval = 0;
        SchedulerManager.getInstance().cancel(SchedulerManager.TASK_IDS[3]);
    }
}
