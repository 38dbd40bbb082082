package com.tortavio.im;

/**
 * Keeps the client it was built for. TortavioIM calls start and stop along with the other
 * processors.
 */
public class CacheProcessor {


    private final TortavioIM imClient;

    CacheProcessor(TortavioIM imClient) {
        this.imClient = imClient;
    }

    public void start() {

    }

    public void stop() {

    }

}
