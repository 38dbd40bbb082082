package com.tortavio.controller;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.tortavio.context.KTVApplication;

/**
 * 定时任务管理：按任务 id 周期性地把一个 Intent 交给任务的 receiver，在主线程执行
 */
public class SchedulerManager {
    /** Action of the intent each scheduled run delivers; the task id is in EXTRA_TASK_ID. */
    public static final String ACTION_SCHEDULE = "com.tortavio.action.SCHEDULE";
    public static final String EXTRA_TASK_ID = "task_id";
    /** Ids of the app's periodic tasks; index 3 is the heartbeat. */
    public static final int[] TASK_IDS = {1001, 1002, 1003, 1004, 1005};

    private static final SchedulerManager instance = new SchedulerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> tasks = new SparseArray<>();

    private SchedulerManager() {
    }

    public static SchedulerManager getInstance() {
        return instance;
    }

    /** Nothing to prepare: tasks run from the moment they are scheduled. */
    public void start() {
    }

    /**
     * Cancels every scheduled task.
     */
    public synchronized void stop() {
        for (int i = 0; i < tasks.size(); i++) {
            handler.removeCallbacks(tasks.valueAt(i));
        }
        tasks.clear();
    }

    /**
     * Runs the receiver every intervalSeconds, first after one interval; an older task with the
     * same id is replaced. A non-positive interval schedules nothing.
     */
    public synchronized void schedule(final int taskId, final BroadcastReceiver receiver, int intervalSeconds) {
        cancel(taskId);
        if (intervalSeconds <= 0) {
            return;
        }
        final long delay = intervalSeconds * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ACTION_SCHEDULE).putExtra(EXTRA_TASK_ID, taskId);
                receiver.onReceive(KTVApplication.getApplicationContext(), intent);
                synchronized (SchedulerManager.this) {
                    if (tasks.get(taskId) == this) {
                        handler.postDelayed(this, delay);
                    }
                }
            }
        };
        tasks.put(taskId, run);
        handler.postDelayed(run, delay);
    }

    public synchronized void cancel(int taskId) {
        Runnable run = tasks.get(taskId);
        if (run != null) {
            handler.removeCallbacks(run);
            tasks.remove(taskId);
        }
    }
}
