/*
 * Download task for user work files that reports errors before notifying the listener and forwards
 * progress only when it increases. Start resets stored progress to 0; completion hands the file to
 * the listener.
 */
package com.tortavio.downloader.task;

import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.base.FileDownloadTask;

import java.io.File;

public class UserWorkDownloadTask extends FileDownloadTask<DownloadRequest>{

    @Override
    protected void onStart() {
        request.setProgress(0);
    }

    @Override
    protected void onComplete(File f, boolean isCovered) {
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onComplete(f);
        }
    }

    @Override
    protected void onError(int errorCode, String reason) {
        // Unlike Mp3DownloadTask, there is no retry here, so every error reaches the listener.
        reportError(errorCode,reason);
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    protected void onCancel() {
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onProgress(int total, long downloadSize) {
        // A repeated or lower value is neither stored nor forwarded, so after 0 at start an update
        // of 0 is dropped and 1 or more gets through.
        if(total > request.getProgress()) {
            request.setProgress(total);
            DownloadResponse.Listener listener = request.getListener();
            if (listener != null) {
                listener.onProgress(total);
            }
        }
    }
}
