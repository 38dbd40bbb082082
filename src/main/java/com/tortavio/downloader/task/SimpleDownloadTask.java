/*
 * Plain file download task that stores progress on the request and passes every event straight to
 * the request's listener. On cancel it deletes the file at the request's path before notifying.
 */
package com.tortavio.downloader.task;

import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.base.FileDownloadTask;
import com.tortavio.library.commonUtils.FileUtil;

import java.io.File;

public class SimpleDownloadTask extends FileDownloadTask{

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
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onError(errorCode);
        }
    }

    @Override
    protected void onCancel() {
        // Deleting the file first means a listener that checks the path after onCancel sees no
        // partial download.
        FileUtil.deleteFile(request.getFilePath());
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onCancel();
        }
    }

    @Override
    protected void onProgress(int total, long downloadSize) {
        request.setProgress(total);
        DownloadResponse.Listener listener = request.getListener();
        if(listener != null) {
            listener.onProgress(total);
        }
    }
}
