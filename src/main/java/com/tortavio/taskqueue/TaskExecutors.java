/*
 * Wraps one DefaultTaskQueue with a single worker, and getQueue returns it for every category.
 * start and stop lock on that queue while they change the volatile running flag that isRunning
 * reads.
 */
package com.tortavio.taskqueue;

public class TaskExecutors {
    private ITaskQueue queue = new DefaultTaskQueue(1);
    private volatile boolean running = false;

    TaskExecutors() {
    }

    ITaskQueue getQueue(int queueCategory) {
        switch (queueCategory) {
            case 1:
            case 2:
                return queue;
            default:
                return queue;
        }
    }

    /**
     * 启动任务队列
     */
    void start() {
        synchronized (queue) {
            queue.start3();
            running = true;
        }
    }

    /**
     * 停止任务队列
     */
    void stop() {
        synchronized (queue) {
            if (queue != null) {
                queue.stop();
            }
            running = false;
        }
    }

    boolean isRunning() {
        return running;
    }
}
