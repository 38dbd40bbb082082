/*
 * Contract for the thread-pool schedulers that run intercepted method calls or plain Runnables and
 * cancel their pending work.
 */
package knot.weaving.internal;

import org.aspectj.lang.ProceedingJoinPoint;

public interface IScheduler {
    /**
     * 调度ProceedingJoinPoint任务
     */
    void schedule(ProceedingJoinPoint joinPoint);

    /**
     * 执行Runnable对象
     */
    void execute(Runnable task);
    /**
     * 取消所有任务
     */
    void cancelAll();
}
