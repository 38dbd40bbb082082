/*
 * Creates plain threads named after the owning scheduler plus a running number.
 */
package knot.weaving.internal;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter;
    private final String namePrefix;

    public TaskThreadFactory(String namePrefix) {
        // Starts at 1 and belongs to one factory, so one pool's threads are named, for example,
        // SerialScheduler#1 and SerialScheduler#2.
        this.threadCounter = new AtomicInteger(1);
        this.namePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        StringBuilder builder = new StringBuilder(namePrefix)
                .append("#")
                .append(threadCounter.getAndIncrement());
        Thread thread = new Thread(runnable, builder.toString());
        return thread;
    }
}
