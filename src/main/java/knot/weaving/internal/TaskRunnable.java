/*
 * Wraps an intercepted join point so a pool thread can run the original method body at background
 * priority, printing any failure instead of propagating it.
 */
package knot.weaving.internal;

import android.os.Process;

import org.aspectj.lang.ProceedingJoinPoint;

public class TaskRunnable implements Runnable {

    private final ProceedingJoinPoint joinPoint;
    /**
     * Null until run starts; cancelAll reads it to interrupt the worker.
     */
    private Thread thread;

    TaskRunnable(ProceedingJoinPoint joinPoint) {
        this.joinPoint = joinPoint;
    }

    @Override
    public void run() {
        thread = Thread.currentThread();
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            if (Thread.interrupted()) throw new InterruptedException();
            if (joinPoint != null)
                joinPoint.proceed();
        } catch (InterruptedException ignore) {
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Clears the interrupt flag so the reused pool thread starts its next task
            // uninterrupted.
            Thread.interrupted();
        }
    }

    public Thread getThread() {
        return thread;
    }
}
