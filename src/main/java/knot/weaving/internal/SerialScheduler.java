/*
 * Runs tasks one at a time, in submission order, on a single pool thread, and queues up to 128
 * waiting tasks in a queue shared by all instances. A submission while the queue is full is
 * rejected with RejectedExecutionException.
 */
package knot.weaving.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;

public class SerialScheduler implements IScheduler {
    private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
    private static final Executor executor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                1, 1,
                30, TimeUnit.SECONDS,
                queue,
                new TaskThreadFactory("SerialScheduler"));
        // The lone thread ends after 30 idle seconds and is created again on the next submission.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    @Override
    public void schedule(ProceedingJoinPoint joinPoint) {
        TaskRunnable worker = new TaskRunnable(joinPoint);
        executor.execute(worker);
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void cancelAll() {
        // Every queued task in the snapshot is removed from the executor, and a TaskRunnable that
        // has recorded a thread also has that thread interrupted first.
        Runnable[] tasks = new Runnable[queue.size()];
        queue.toArray(tasks);
        synchronized (queue) {
            for (Runnable task: tasks) {
                if (task instanceof TaskRunnable) {
                    Thread thread = ((TaskRunnable) task).getThread();
                    if (thread != null)
                        thread.interrupt();
                }
                ((ThreadPoolExecutor) executor).remove(task);
            }
        }
    }
}
