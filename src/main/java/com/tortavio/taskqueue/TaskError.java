/*
 * Checked exception carrying a message and an optional underlying cause.
 */
package com.tortavio.taskqueue;

/**
 * 任务执行失败时由 {@link ITask#execute(TaskTracker)} 抛出
 */
public class TaskError extends Exception {

    public TaskError(String message, Throwable cause) {
        super(message, cause);
    }
}
