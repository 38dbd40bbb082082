package com.tortavio.downloader.base;

import android.util.Log;

import com.tortavio.api.url.TortavioUrlRewriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a request's URL into its file and reports through the hooks: onStart, onProgress (0 to
 * 100 percent), then one of onComplete, onError or onCancel. A request preempted by an IMMEDIATE
 * one stops without a hook and runs again from the queue.
 */
public abstract class FileDownloadTask<R extends DownloadRequest> {
    private static final String TAG = "FileDownloadTask";
    /** The server answered with an error status. */
    private static final int ERROR_HTTP = 1;
    /** The connection or the file failed. */
    protected static final int ERROR_IO = 2;
    private static final int MAX_RETRIES = 2;

    protected R request;
    private int retries = 0;
    /** Whether the file existed before the first run of this task wrote to it. */
    private Boolean existedBefore;

    protected abstract void onStart();

    /**
     * @param isCovered true when an older file at the path was replaced
     */
    protected abstract void onComplete(File f, boolean isCovered);

    protected abstract void onError(int errorCode, String reason);

    protected abstract void onCancel();

    protected abstract void onProgress(int total, long downloadSize);

    /**
     * Logs a failed download.
     */
    protected void reportError(int errorCode, String reason) {
        Log.w(TAG, "download failed " + errorCode + " " + reason + ": " + request.getUrl());
    }

    /**
     * Whether a failed download may be started again.
     */
    protected boolean isAutoRetry() {
        return retries < MAX_RETRIES;
    }

    /**
     * Queues the request again; false when no retry is left.
     */
    protected boolean retry() throws DownloadError {
        if (!isAutoRetry()) {
            return false;
        }
        DownloadQueue queue = request.getRequestQueue();
        if (queue == null) {
            throw new DownloadError("request not queued: " + request.getUrl());
        }
        retries++;
        queue.add(request);
        return true;
    }

    /**
     * Runs on a download worker.
     */
    void execute() {
        int sequence = request.getSequence();
        if (request.isCanceled()) {
            onCancel();
            request.finish();
            return;
        }
        onStart();
        File target = new File(request.getFilePath());
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(TortavioUrlRewriter.rewrite(request.getUrl())).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                finishWithError(ERROR_HTTP, "http " + code);
                return;
            }
            long length = conn.getContentLength();
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            if (existedBefore == null) {
                existedBefore = target.exists();
            }
            boolean covered = existedBefore;
            long done = 0;
            boolean canceled = false;
            byte[] buf = new byte[8192];
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (request.getSequence() != sequence) {
                        // preempted: queued again, so no hook and no finish
                        return;
                    }
                    if (request.isCanceled()) {
                        canceled = true;
                        break;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (length > 0) {
                        onProgress((int) (done * 100 / length), done);
                    }
                }
            }
            if (canceled) {
                // the partly written file stays; a task's onCancel may delete it
                onCancel();
                request.finish();
                return;
            }
            if (length <= 0) {
                onProgress(100, done);
            }
            onComplete(target, covered);
            request.finish();
        } catch (IOException e) {
            finishWithError(ERROR_IO, e.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finishWithError(int code, String reason) {
        int sequence = request.getSequence();
        onError(code, reason);
        // a retry queued the request again, so it is not done yet
        if (request.getSequence() == sequence) {
            request.finish();
        }
    }
}
