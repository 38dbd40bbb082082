/*
 * Holds one eagerly created instance of each scheduler and exposes them through static getters, so
 * every caller shares the same pools. cancelAllSchedulers fans out to all four.
 */
package knot.weaving.internal;

public class TaskSchedulers {
    /**
     * Created at class load, which builds all four schedulers and with them their static
     * executors.
     */
    private final static TaskSchedulers INSTANCE = new TaskSchedulers();
    private final IScheduler workerPool;
    private final IScheduler singleWorker;
    private final IScheduler serial;
    private final IScheduler newThread;

    private TaskSchedulers() {
        workerPool = new WorkerPoolScheduler();
        singleWorker = new SingleWorkerScheduler();
        serial = new SerialScheduler();
        newThread = new NewThreadScheduler();
    }

    private void cancelAll() {
        // cancels the pending tasks of every scheduler
        workerPool.cancelAll();
        singleWorker.cancelAll();
        serial.cancelAll();
        newThread.cancelAll();
    }

    public static IScheduler getWorkerPool() {
        return INSTANCE.workerPool;
    }
    public static IScheduler getNewThread() {
        return INSTANCE.newThread;
    }
    /**
     * Not a separate pool: it returns the same worker pool object as getWorkerPool.
     */
    public static IScheduler getDefaultScheduler() {
        return INSTANCE.workerPool;
    }
    public static IScheduler getSingleWorker() {
        return INSTANCE.singleWorker;
    }

    public static void cancelAllSchedulers() {
        INSTANCE.cancelAll();
    }
}
