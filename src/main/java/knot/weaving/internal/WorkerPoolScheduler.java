/*
 * General-purpose pool whose size scales with the CPU count and is backed by a 128-slot queue. All
 * instances share the static executor, which is also public for direct use.
 */
package knot.weaving.internal;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.ProceedingJoinPoint;

public class WorkerPoolScheduler implements IScheduler {
    /**
     * 获取CPU的数量
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程数量大小(最少为1，且小于 CPU_COUNT * 2 + 1)
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4)) >> 1;
    /**
     * 线程池的最大线程数
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;

    /**
     * 创建一个线程工程
     */
    private static final ThreadFactory threadFactory = new TaskThreadFactory("WorkerPoolScheduler");

    /**
     * 任务列队
     */
    private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(128);
    public static final Executor executor;
    static {
        // Core size ranges from 1 to 2. With 8 CPUs, min(7, 4) = 4 and max(2, 4) = 4, halved to 2;
        // with 2 CPUs the result is 1. Max size is 17 for 8 CPUs, but extra threads start only
        // once 128 tasks are queued.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                30, TimeUnit.SECONDS,
                queue,
                threadFactory);
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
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
        // Same policy as the single-worker scheduler: a TaskRunnable that has a thread is
        // interrupted, and any other task is removed.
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
