package com.tortavio.taskqueue.test;

/**
 * Switches and names for profiling the task queue; the arrays are indexed by priority and mode.
 */
public class TaskTest {
    public static boolean profileEnabled = false;

    public static final String[] priorityNames = {"none", "normal", "high", "immediate"};

    public static final String[] modeNames = {"none", "serial", "parallel"};
}
