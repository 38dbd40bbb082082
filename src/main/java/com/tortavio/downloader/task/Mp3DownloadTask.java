/*
 * Download task for audio files that reports errors, may retry, and forwards progress only when it
 * moves forward. Start is signalled as progress -1; completion and final failure both set progress
 * to 100 before the listener is told. Cancellation only notifies the listener.
 */
package com.tortavio.downloader.task;

import com.tortavio.downloader.base.DownloadError;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.base.FileDownloadTask;

import java.io.File;

public class Mp3DownloadTask extends FileDownloadTask<DownloadRequest>{

    @Override
    protected void onStart() {
        // Passing -1 goes through onProgress's special case, so the listener learns the download
        // started without the stored progress changing.
        onProgress(-1,-1);
    }

    @Override
    protected void onComplete(File f, boolean isCovered) {
        request.setProgress(100);
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onComplete(f);
        }
    }

    @Override
    protected void onError(int errorCode, String reason) {
        reportError(errorCode,reason);
        // When retry() returns true, the listener is not told about the error; if retry is off,
        // returns false or throws DownloadError, the error is passed on.
        if(isAutoRetry()) {
            try {
                if(retry())//满足重试开关条件，重试
                    return;
            } catch (DownloadError ignore) {
                ignore.printStackTrace();
            }
        }
        request.setProgress(100);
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
        // Only forward steps are reported: with stored progress 40, a value of 30 is dropped,
        // while 55 is stored and forwarded; -1 is forwarded but not stored.
        if(total > request.getProgress() || total == -1){
            if(total > 0)
                request.setProgress(total);
            DownloadResponse.Listener listener = request.getListener();
            if(listener != null) {
                listener.onProgress(total);
            }
        }
    }
}
