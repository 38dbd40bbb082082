/*
 * Same setup as the serial scheduler: one pool thread that exits after 30 idle seconds and a
 * shared 128-slot queue. Tasks therefore run one after another in submission order, and overflow
 * is rejected with RejectedExecutionException.
 */
package knot.weaving.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;

public class SingleWorkerScheduler implements IScheduler {
    private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
    private static final Executor executor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                1, 1,
                30, TimeUnit.SECONDS,
                queue,
                new TaskThreadFactory("SingleWorkerScheduler"));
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
        // Works on a copy of the queue taken before the lock. A TaskRunnable that has recorded its
        // thread is interrupted and not removed. One with no thread yet, or any other Runnable, is
        // removed from the executor.
        Runnable[] tasks = new Runnable[queue.size()];
        queue.toArray(tasks);
        synchronized (queue) {
            for (Runnable task: tasks) {
                if (task instanceof TaskRunnable) {
                    Thread thread = ((TaskRunnable) task).getThread();
                    if (thread != null)
                        thread.interrupt();
                    else
                        ((ThreadPoolExecutor) executor).remove(task);
                } else {
                    ((ThreadPoolExecutor) executor).remove(task);
                }
            }
        }
    }
}
