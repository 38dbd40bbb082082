/*
 * Carries one download's URL, target path, task and listener, plus the state that the queue and
 * the worker share: the queue it sits in, its sequence, the cancel flag and the progress. The
 * constructor links the task back to this request, and the queue sets the queue and the sequence.
 * A worker runs getTask().execute(), and the task calls finish() at the end, which leaves the
 * queue and notifies the listener.
 */
package com.tortavio.downloader.base;

import android.util.Log;

/**
 * 一个下载请求：地址、保存路径、处理下载的任务和回调。IMMEDIATE 排在 NORMAL 之前，同优先级按序号先后。
 */
public class DownloadRequest implements Comparable<DownloadRequest> {
    private static final String TAG = "DownloadRequest";

    public enum Priority {
        NORMAL,
        IMMEDIATE
    }

    private final String url;
    private final String filePath;
    private final FileDownloadTask task;
    private final DownloadResponse.Listener listener;
    private Priority priority = Priority.NORMAL;

    private DownloadQueue requestQueue;
    /**
     * These are volatile because the worker thread reads them while other threads change them: a
     * new sequence means the request was queued again, and cancel() may come from any thread.
     */
    private volatile int sequence;
    private volatile boolean canceled;
    private volatile int progress;

    @SuppressWarnings("unchecked")
    public DownloadRequest(String url, String filePath, FileDownloadTask task,
                           DownloadResponse.Listener listener) {
        this.url = url;
        this.filePath = filePath;
        this.task = task;
        this.listener = listener;
        // The task reaches its request through this field, so each task belongs to one request;
        // the raw generic type of the task is why the warning is suppressed.
        task.request = this;
    }

    @Override
    public int compareTo(DownloadRequest other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // IMMEDIATE has the higher ordinal, so right.ordinal() - left.ordinal() is -1 when this
        // one is IMMEDIATE and the other NORMAL, placing this one first. Equal priorities are
        // ordered by sequence: 3 against 7 gives -4, so the earlier one goes first.
        return left == right ? this.sequence - other.sequence : right.ordinal() - left.ordinal();
    }

    /**
     * A request added again to the queue it is in (a preempted one) is no longer cancelled: its
     * running transfer stops because the sequence changes, and it runs again from the queue.
     */
    void setRequestQueue(DownloadQueue queue) {
        // A first add to a different queue keeps the cancel flag, so a request cancelled before
        // queueing still stops as soon as a worker takes it.
        if (this.requestQueue == queue && canceled) {
            canceled = false;
        }
        this.requestQueue = queue;
    }

    DownloadQueue getRequestQueue() {
        return requestQueue;
    }

    void setSequence(int sequence) {
        this.sequence = sequence;
    }

    int getSequence() {
        return sequence;
    }

    public void addMarker(String marker) {
        // Logged at debug level with the URL, under the tag DownloadRequest.
        Log.d(TAG, marker + ": " + url);
    }

    public Priority getPriority() {
        return priority;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public void cancel() {
        // Only sets the flag; the task notices it before starting or between reads, then calls
        // onCancel and finish.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public DownloadResponse.Listener getListener() {
        return listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    FileDownloadTask getTask() {
        return task;
    }

    /**
     * Leaves the queue and tells the listener the request is done, whatever the outcome.
     */
    void finish() {
        if (requestQueue != null) {
            // requestQueue is null when the request was never queued, and finish then only
            // notifies the listener.
            requestQueue.remove(this);
        }
        if (listener != null) {
            listener.onRequestComplete(this);
        }
    }
}
