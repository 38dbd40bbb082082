/*
 * Keeps a priority queue of task trackers for a fixed number of worker threads. start3 quits any
 * old workers, then creates and starts new ones that are each given this queue. enqueue adds
 * trackers only while running, and take blocks until one is present. Order comes from
 * TaskTracker's compareTo, so higher priority leaves first and equal priorities leave by lower
 * sequence.
 */
package com.tortavio.taskqueue;

import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.taskqueue.test.TaskTest;

import java.util.ArrayList;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * 默认的任务队列，队列中的任务是按照优先级从高到低排好序的。对于优先级一样的任务，会按照序号的
 * 先后顺序出队列。
 */
public class DefaultTaskQueue implements ITaskQueue {
    /**
     * enqueue silently drops trackers while this is false, including before the first start3.
     */
    private boolean running;
    private final PriorityBlockingQueue<TaskTracker> queue = new PriorityBlockingQueue<TaskTracker>();
    /**
     * Sized by the constructor; the slots stay null until start3 fills them.
     */
    private final TaskWorker[] workers;

    public DefaultTaskQueue(int num) {
        this.workers = new TaskWorker[num];
    }

    @Override
    public void start3() {
        // Stopping first means a repeated start3 quits the previous workers before replacing them.
        stop();
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new TaskWorker(this);
            workers[i].start();
        }
        running = true;
    }

    @Override
    public void stop() {
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null) {
                workers[i].quit();
            }
        }
        TaskWorker.counter.set(0);
        running = false;
    }

    @Override
    public void enqueue(TaskTracker tracker) {
        if (!running) {
            return;
        }
        //优先级为3的任务入队时，取消第一个正在执行的非3优先级任务
        if (tracker.getPriority() == 3){
            // The scan stops at the first worker with no current tracker, so workers after an idle
            // one are not checked. At most one running tracker is canceled.
            for (int i = 0; i < workers.length; i++) {
                TaskTracker curRunningTracker = workers[i].getCurrentTracker();
                if (curRunningTracker == null){
                    break;
                }
                if (curRunningTracker.getPriority() != 3) {
                    curRunningTracker.cancel();
                    break;
                }
            }
        }
        tracker.addMarker("add-to-queue");
        // The new tracker is queued whether or not a running tracker was canceled. The canceled
        // tracker is not requeued here.
        queue.add(tracker);

        // The profile prints a copy of the queue in its internal iteration order, which is not
        // strict priority order.
        if (TaskTest.profileEnabled){
            KTVLog.debug("queue-profile","\n queue profile:");
            ArrayList<TaskTracker> trackers = new ArrayList<TaskTracker>();
            trackers.addAll(queue);
            for (int i = 0; i < trackers.size(); i++) {
                TaskTracker eachTracker = trackers.get(i);
                KTVLog.debug("queue-profile",eachTracker.getSequence() + "-" + TaskTest.priorityNames[eachTracker.getPriority()] + "-" + TaskTest.modeNames[eachTracker.getMode()]);
            }
        }
    }

    @Override
    public TaskTracker take() throws InterruptedException {
        // Blocks the caller until a tracker is present, then returns the highest priority one,
        // with the lowest sequence among equals.
        return queue.take();
    }

    @Override
    public int size() {
        return queue.size();
    }
}
