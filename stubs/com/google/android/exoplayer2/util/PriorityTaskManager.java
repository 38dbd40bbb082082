package com.google.android.exoplayer2.util;

import java.util.PriorityQueue;
import java.util.Collections;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): lets the highest priority task run.
 */
public final class PriorityTaskManager {
    private final PriorityQueue<Integer> queue = new PriorityQueue<>(10, Collections.<Integer>reverseOrder());
    private int highestPriority = Integer.MIN_VALUE;

    public synchronized void add(int priority) {
        queue.add(priority);
        highestPriority = Math.max(highestPriority, priority);
    }

    public synchronized void remove(int priority) {
        queue.remove(priority);
        highestPriority = queue.isEmpty() ? Integer.MIN_VALUE : queue.peek();
    }

    public synchronized boolean isHighest(int priority) {
        return highestPriority == priority;
    }
}
