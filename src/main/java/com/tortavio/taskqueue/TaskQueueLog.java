/*
 * Writes task-queue debug lines under one tag. MarkerLog collects named, timestamped markers for
 * one tracker and prints them as a timeline when finished; markers added after that are ignored.
 */
package com.tortavio.taskqueue;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 任务队列日志，MarkerLog 记录一个任务经过的各个节点及耗时
 */
public class TaskQueueLog {
    private static final String TAG = "TaskQueue";

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(Locale.US, format, args));
    }

    /**
     * Marker timeline of one tracker; finish prints it once.
     */
    static class MarkerLog {
        /**
         * Evaluated once when the class loads, so changing the log level afterwards does not
         * change it.
         */
        static final boolean ENABLED = Log.isLoggable(TAG, Log.VERBOSE);

        private final List<String> markers = new ArrayList<String>();
        private final List<Long> times = new ArrayList<Long>();
        private boolean finished = false;

        synchronized void add(String name, long threadId) {
            if (finished) {
                return;
            }
            markers.add("[" + threadId + "] " + name);
            // elapsedRealtime is monotonic, so the offsets don't jump when the wall clock is
            // changed.
            times.add(android.os.SystemClock.elapsedRealtime());
        }

        synchronized void finish(String header) {
            finished = true;
            if (times.isEmpty()) {
                return;
            }
            // Offsets are measured from the first marker. For example, markers at 100, 130 and 180
            // ms print a total of 80 ms, then +0, +30 and +80.
            long first = times.get(0);
            debug("(%d ms) %s", times.get(times.size() - 1) - first, header);
            for (int i = 0; i < markers.size(); i++) {
                debug("(+%d) %s", times.get(i) - first, markers.get(i));
            }
        }
    }
}
