/*
 * Tests Knot.aroundNewTask through join points built from JDK dynamic proxies, whose proceed()
 * pushes its thread's name into ranOn for the test to poll, and tests that
 * TaskSchedulers.cancelAllSchedulers stops a SerialScheduler's queued runnable.
 */
package knot.weaving.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import knot.weaving.NewTask;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KnotTest {
    /**
     * JUnit makes a fresh instance for each test, so this queue starts empty; add throws
     * IllegalStateException once it holds four names.
     */
    private final BlockingQueue<String> ranOn = new ArrayBlockingQueue<>(4);

    @NewTask(poolType = 4)
    public void singleWorkerTask() {
    }

    @NewTask(poolType = 2)
    public void newThreadTask() {
    }

    /**
     * Pool type 9 matches neither scheduler asserted below, so the test expects this method's
     * proceed() never to run.
     */
    @NewTask(poolType = 9)
    public void unknownPoolTask() {
    }

    /** A join point for the named method of this class whose proceed() records its thread. */
    private ProceedingJoinPoint joinPoint(String methodName) throws Exception {
        // Every other method of the signature answers null, so one with a primitive return type
        // would throw NullPointerException when its result is unboxed.
        MethodSignature signature = (MethodSignature) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{MethodSignature.class}, (proxy, method, args) ->
                        "getMethod".equals(method.getName()) ? KnotTest.class.getMethod(methodName) : null);
        return (ProceedingJoinPoint) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{ProceedingJoinPoint.class}, (proxy, method, args) -> {
                    if ("getSignature".equals(method.getName())) {
                        return signature;
                    }
                    if ("proceed".equals(method.getName())) {
                        ranOn.add(Thread.currentThread().getName());
                    }
                    return null;
                });
    }

    @Test
    public void aTaskRunsOnTheSchedulerItsPoolTypeNames() throws Throwable {
        Knot.getInstance().aroundNewTask(joinPoint("singleWorkerTask"));
        // A poll that times out gives null, which fails here as a NullPointerException rather than
        // as an assertion.
        assertTrue(ranOn.poll(5, TimeUnit.SECONDS).startsWith("SingleWorkerScheduler"));
        Knot.getInstance().aroundNewTask(joinPoint("newThreadTask"));
        assertTrue(ranOn.poll(5, TimeUnit.SECONDS).startsWith("NewThreadScheduler"));
        Knot.getInstance().aroundNewTask(joinPoint("unknownPoolTask"));
        // Only the first 300 ms are watched, so a run that starts later would go unseen.
        assertEquals(null, ranOn.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void cancelAllSchedulersDropsWaitingRunnables() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch started = new CountDownLatch(1);
        IScheduler serial = new SerialScheduler();
        // Blocks the serial scheduler until release, so the next runnable has to wait in its
        // queue.
        serial.execute(() -> {
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        CountDownLatch waiting = new CountDownLatch(1);
        serial.execute(waiting::countDown);
        // Cancelling only once the blocker is running means the second runnable is still queued,
        // not running.
        started.await(5, TimeUnit.SECONDS);
        TaskSchedulers.cancelAllSchedulers();
        // Freed after the cancel, so the blocker ends and the scheduler would go on to the queued
        // runnable if the cancel had kept it.
        release.countDown();
        assertFalse(waiting.await(300, TimeUnit.MILLISECONDS));
    }
}
