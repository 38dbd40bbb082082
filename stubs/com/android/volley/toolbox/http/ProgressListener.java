package com.android.volley.toolbox.http;

/**
 * Stand-in for the Volley fork's upload progress listener.
 */
public interface ProgressListener {
    /** Called as the request body is written: bytes sent so far and the body's size. */
    void onProgress(long transferredBytes, long totalSize);

    /** A request that reports the progress of its body to a listener. */
    interface Source {
        ProgressListener getProgressListener();
    }
}
