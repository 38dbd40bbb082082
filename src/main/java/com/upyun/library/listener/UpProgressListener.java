package com.upyun.library.listener;

/**
 * Progress reports total size and amount uploaded so far.
 */
public interface UpProgressListener {
    /**
     * notice upload file start
     */
    void onStart();

    /**
     * upload file progress
     * 
     * @param total
     *            : total size
     * @param current
     *            : current upload data size
     */
    void onProgress(long total, long current);
}
