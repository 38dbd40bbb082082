/*
 * Tests task ordering in DefaultTaskQueue and that TaskManager runs a task added to it. In the
 * ordering test, a first task blocks on a gate while four more are queued, so they are all waiting
 * when the gate opens. Each task adds its name to the shared list when it runs, with "-canceled"
 * appended if its tracker was canceled, and the final order of that list is asserted. A second
 * latch counts the five finishes so the assert runs only after all have been recorded.
 */
package com.tortavio.taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskQueueTest {
    /**
     * Synchronized because tasks add to it from the queue's threads while the test thread reads
     * it.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Each tracker's task waits on its gate, records its name (marked if its tracker was canceled)
     * and counts down done, so the test sees both order and completion.
     */
    private TaskTracker tracker(final String name, int priority, int sequence, final CountDownLatch gate,
                                final CountDownLatch done) {
        TaskTracker t = new TaskTracker();
        t.setTask(new ITask() {
            @Override
            public void execute(TaskTracker tracker) {
                try {
                    // The await result is ignored: after 5 s the task goes on and records its name
                    // anyway.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                ran.add(name + (tracker.isCanceled() ? "-canceled" : ""));
                done.countDown();
            }

            @Override
            public void cancel() {
            }
        });
        t.setPriority(priority);
        t.setSequence(sequence);
        return t;
    }

    /** Job "task queue ordering": higher priority first, then lower sequence; 3 preempts one. */
    @Test
    public void queuedTasksRunByPriorityThenSequenceAndPriorityThreeCancelsTheRunningOne() throws Exception {
        DefaultTaskQueue queue = new DefaultTaskQueue(1);
        queue.start3();
        CountDownLatch gate = new CountDownLatch(1);
        // A count of 0 means await returns at once, so these tasks run without waiting.
        CountDownLatch open = new CountDownLatch(0);
        CountDownLatch done = new CountDownLatch(5);
        queue.enqueue(tracker("busy", 1, 0, gate, done));
        // Gives the queue time to take "busy" and block it on the gate before the other tasks are
        // queued.
        Thread.sleep(200);
        queue.enqueue(tracker("p1-seq2", 1, 2, open, done));
        queue.enqueue(tracker("p2-seq3", 2, 3, open, done));
        queue.enqueue(tracker("p1-seq1", 1, 1, open, done));
        queue.enqueue(tracker("p3-seq4", 3, 4, open, done));
        // Opening the gate lets "busy" finish; by then the priority-3 task has canceled its
        // tracker, so it records "busy-canceled".
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Priority 3, then 2, then the two priority-1 tasks by ascending sequence (1 before 2),
        // whatever order they were queued in.
        assertEquals(java.util.Arrays.asList("busy-canceled", "p3-seq4", "p2-seq3", "p1-seq1", "p1-seq2"), ran);
        queue.stop();
    }

    /** TaskManager starts its executor on the first task, so the task runs (was dropped). */
    @Test
    public void aTaskAddedToTheManagerRuns() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The task is added through the singleton with no explicit start, and the latch shows it
        // ran.
        TaskManager.getInstance().addTask(new ITask() {
            @Override
            public void execute(TaskTracker tracker) {
                done.countDown();
            }

            @Override
            public void cancel() {
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Stops the singleton's executor after the check.
        TaskManager.getInstance().stop();
    }
}
