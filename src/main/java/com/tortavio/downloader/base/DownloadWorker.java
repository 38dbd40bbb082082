/*
 * A single thread that takes requests from a blocking queue and runs each one's task in turn; the
 * queue decides the order. quit() sets the flag before interrupting, so a worker blocked in take()
 * ends at once, while one running a task ends after that task returns.
 */
package com.tortavio.downloader.base;

import java.util.concurrent.BlockingQueue;

/**
 * 下载线程，从优先队列中依次取出请求交给它的任务执行
 */
public class DownloadWorker extends Thread {
    private final BlockingQueue<DownloadRequest> queue;
    private volatile boolean quit = false;
    private volatile DownloadRequest currentRequest;

    public DownloadWorker(BlockingQueue<DownloadRequest> queue) {
        super("DownloadWorker");
        this.queue = queue;
    }

    public DownloadRequest getCurrentRequest() {
        return currentRequest;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            DownloadRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // Only an interrupt that comes from quit() ends the thread; any other interrupt is
                // ignored and the wait starts again.
                if (quit) {
                    return;
                }
                continue;
            }
            currentRequest = request;
            try {
                request.addMarker("download-start");
                request.getTask().execute();
            } finally {
                // Cleared even when execute throws, so getCurrentRequest does not keep naming a
                // request that has already ended.
                currentRequest = null;
            }
        }
    }
}
