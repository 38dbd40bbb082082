package com.alibaba.verificationsdk.utils;

import java.io.File;

/**
 * Hears a {@link DownloadTask}: the file, or null when the download failed.
 */
public interface FileDownloadCallback {
    void onStart();

    void onDownloadFinished(File downloadedFile);
}
