package com.tortavio.downloader.base;

/**
 * Thrown when a download can not be started again.
 */
public class DownloadError extends Exception {

    public DownloadError(String message) {
        super(message);
    }
}
