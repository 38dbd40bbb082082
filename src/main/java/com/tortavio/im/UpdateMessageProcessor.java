package com.tortavio.im;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands IM updates (history, receipts, incoming messages) to TortavioIM.handleMessage2 on its
 * own thread, one at a time in arrival order, so the network threads never run listener code.
 */
public class UpdateMessageProcessor {
    private final TortavioIM imClient;
    private ExecutorService executor;

    UpdateMessageProcessor(TortavioIM imClient) {
        this.imClient = imClient;
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Updates that arrive while stopped are dropped.
     */
    public synchronized void dispatch(final int type, final Object data) {
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                imClient.handleMessage2(type, data);
            }
        });
    }

    public synchronized void stop() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
