/*
 * Carries one task and its scheduling data (priority, sequence, mode, category), a Handler for the
 * finish message, a weakly held callback, and timeout and retry settings. compareTo orders
 * trackers so a priority queue gives higher priority first and, on ties, lower sequence. addMarker
 * and finish record timing. With marker logging on, named markers go to a MarkerLog; otherwise
 * only the first marker's time is kept, and runs of 3000 ms or more are logged. cancel sets a flag
 * and passes the request on to the task.
 */
package com.tortavio.taskqueue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 任务跟踪器，持有任务、handler 以及回调的弱引用
 */
public class TaskTracker implements Comparable {
    private ITask task;

    private Handler handler;
    private WeakReference<ITaskCallback> callback;
    /**
     * Volatile so that a cancel from another thread, such as DefaultTaskQueue preempting a running
     * tracker, is seen by isCanceled.
     */
    private volatile boolean canceled = false;

    private int sequence;
    private int priority = 1;
    private int mode = 2;
    private int category = 1;
    /**
     * Null when marker logging is off; every use is behind the same ENABLED check.
     */
    private final TaskQueueLog.MarkerLog log = TaskQueueLog.MarkerLog.ENABLED ? new TaskQueueLog.MarkerLog() : null;
    private long startTime = 0;

    private long deadline = -1;
    /**
     * Default timeout of 60,000 ms.
     */
    private long timeoutMs = 60 * 1000;
    private TaskRetryPolicy retryPolicy;

    public int compareByPriority(TaskTracker another) {
        if (another == null) {
            return -1;
        }
        int myPrio = getPriority();
        int anotherPrio = another.getPriority();
        // Example: priority 3 against 1 gives 1 - 3 = -2, so the priority-3 tracker sorts first.
        // Equal priorities with sequences 5 and 7 give -2, so sequence 5 sorts first. A null
        // argument makes this tracker sort first.
        return myPrio == anotherPrio ? this.sequence - another.sequence
                : anotherPrio - myPrio;
    }

    @Override
    public int compareTo(Object another) {
        // A non-TaskTracker argument throws ClassCastException.
        return compareByPriority((TaskTracker) another);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void addMarker(String name) {
        if (TaskQueueLog.MarkerLog.ENABLED) {
            log.add(name, Thread.currentThread().getId());
        } else if (startTime == 0) {
            startTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Called when the task is finished.
     */
    void finish(final String tag) {
        if (handler != null) {
            // Sends a message with what set to 3 and this tracker as obj to the handler that was
            // set.
            handler.obtainMessage(3, this).sendToTarget();
        }
        if (TaskQueueLog.MarkerLog.ENABLED) {
            final long threadId = Thread.currentThread().getId();
            // The MarkerLog is only touched on the main thread. From any other thread, the final
            // marker and finish are posted to the main looper, with the thread id read first so it
            // names the finishing thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainThread = new Handler(Looper.getMainLooper());
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        log.add(tag, threadId);
                        log.finish(TaskTracker.this.toString());
                    }
                });
                return;
            }

            log.add(tag, threadId);
            log.finish(this.toString());
        } else {
            // If addMarker was never called, startTime is 0 and this measures from boot.
            long requestTime = SystemClock.elapsedRealtime() - startTime;
            if (requestTime >= 3000) {
                TaskQueueLog.debug("%d ms: %s", requestTime, this.toString());
            }
        }
    }

    public ITask getTask() {
        return task;
    }

    public void setTask(ITask task) {
        this.task = task;
    }

    public ITaskCallback getCallback() {
        // Returns null when no callback was set or when it has been garbage collected, since only
        // a weak reference is held.
        return callback != null ? callback.get() : null;
    }

    public void setCallback(ITaskCallback callback) {
        // A null argument leaves any earlier callback in place instead of clearing it.
        if (callback == null) {
            return;
        }
        this.callback = new WeakReference<ITaskCallback>(callback);
    }

    public void cancel() {
        canceled = true;
        // The flag is set before the request is passed on, so isCanceled is already true when the
        // task's cancel runs.
        if (task != null) {
            task.cancel();
        }
    }

    public boolean isCanceled() {
        return canceled;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public void setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public TaskRetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    void setRetryPolicy(TaskRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }
}
