package com.tortavio.taskqueue;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局任务管理器：给任务编号后放入任务队列，队列在第一个任务加入时启动
 */
public class TaskManager {
    private final TaskExecutors executors = new TaskExecutors();
    private final AtomicInteger sequence = new AtomicInteger();

    private TaskManager() {
    }

    public static TaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Queues the task at normal priority; it runs on the worker thread.
     */
    public TaskTracker addTask(ITask task) {
        TaskTracker tracker = new TaskTracker();
        tracker.setTask(task);
        tracker.setSequence(sequence.incrementAndGet());
        synchronized (executors) {
            if (!executors.isRunning()) {
                executors.start();
            }
        }
        executors.getQueue(1).enqueue(tracker);
        return tracker;
    }

    /**
     * Stops the worker; queued tasks are dropped and the next addTask starts it again.
     */
    public void stop() {
        synchronized (executors) {
            executors.stop();
        }
    }

    private static class Holder {
        private static final TaskManager INSTANCE = new TaskManager();
    }
}
