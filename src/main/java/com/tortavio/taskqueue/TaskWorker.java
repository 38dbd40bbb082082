/*
 * A thread that keeps taking trackers from a shared queue and runs them one at a time. It skips
 * trackers that are already canceled or past their deadline, and retries on TaskError while the
 * tracker's retry policy allows. quit sets a flag and interrupts, so a worker blocked in take
 * returns. getCurrentTracker exposes the tracker running at that moment.
 */
package com.tortavio.taskqueue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务执行线程，从队列中取出任务并执行
 */
public class TaskWorker extends Thread {
    /**
     * Number of workers created since the queue last stopped; it names the threads.
     */
    static final AtomicInteger counter = new AtomicInteger();

    private final ITaskQueue queue;
    private volatile boolean quit = false;
    private volatile TaskTracker currentTracker;

    public TaskWorker(ITaskQueue queue) {
        // Threads are named TaskWorker-1, TaskWorker-2, and so on, from the shared counter.
        super("TaskWorker-" + counter.incrementAndGet());
        this.queue = queue;
    }

    /**
     * The tracker being executed, or null while waiting for one.
     */
    public TaskTracker getCurrentTracker() {
        return currentTracker;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            TaskTracker tracker;
            try {
                tracker = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                // An interrupt without quit just goes back to waiting on the queue.
                continue;
            }
            currentTracker = tracker;
            try {
                runTracker(tracker);
            } finally {
                // Cleared even when the task throws, so a finished tracker is not left reported as
                // current.
                currentTracker = null;
            }
        }
    }

    private void runTracker(TaskTracker tracker) {
        if (tracker.isCanceled()) {
            tracker.finish("canceled-before-execute");
            return;
        }
        // A deadline of 0 or less means the tracker has none.
        if (tracker.getDeadline() > 0 && System.currentTimeMillis() > tracker.getDeadline()) {
            tracker.finish("deadline-passed");
            return;
        }
        tracker.addMarker("execute");
        while (true) {
            try {
                tracker.getTask().execute(tracker);
                tracker.finish(tracker.isCanceled() ? "canceled" : "done");
                return;
            } catch (TaskError e) {
                TaskRetryPolicy policy = tracker.getRetryPolicy();
                // A null policy means no retries. For example, a policy built with 2 allows at
                // most three executions before the tracker finishes with error.
                if (tracker.isCanceled() || policy == null || !policy.retry()) {
                    tracker.finish("error");
                    return;
                }
                tracker.addMarker("retry");
            } catch (RuntimeException e) {
                e.printStackTrace();
                tracker.finish("error");
                return;
            }
        }
    }
}
