/*
 * Runs each submitted task on an idle or newly created thread, because the SynchronousQueue holds
 * no waiting tasks and the pool may grow to Integer.MAX_VALUE threads. All instances share the
 * static queue and executor.
 */
package knot.weaving.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;

public class NewThreadScheduler implements IScheduler {

    private static final BlockingQueue<Runnable> queue = new SynchronousQueue<Runnable>();
    private static final Executor executor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS, queue,
                new TaskThreadFactory("NewThreadScheduler"));
        // Every idle thread ends after 30 seconds, so the pool shrinks to no threads when unused.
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
        // Takes a snapshot of the queue first; TaskRunnables with a recorded thread have it
        // interrupted, and other Runnables are removed from the executor.
        Runnable[] tasks = new Runnable[queue.size()];
        queue.toArray(tasks);
        synchronized (queue) {
            for (Runnable task : tasks) {
                if (task instanceof TaskRunnable) {
                    Thread thread = ((TaskRunnable) task).getThread();
                    if (thread != null) {
                        thread.interrupt();
                    }
                } else {
                    ((ThreadPoolExecutor) executor).remove(task);
                }
            }
        }
    }
}
