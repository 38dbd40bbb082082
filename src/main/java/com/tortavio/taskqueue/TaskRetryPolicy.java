package com.tortavio.taskqueue;

/**
 * How many more times a failed task is run again by its worker.
 */
public class TaskRetryPolicy {
    private int retriesLeft;

    public TaskRetryPolicy(int maxRetries) {
        this.retriesLeft = maxRetries;
    }

    /**
     * Uses up one retry; false once none is left.
     */
    boolean retry() {
        if (retriesLeft <= 0) {
            return false;
        }
        retriesLeft--;
        return true;
    }
}
