/*
 * Downloads one URL to one file path through the shared TaskManager queue and relays start,
 * progress, completion and error to a weakly held listener. The constructor takes positional
 * arguments. download queues runDownload as a task, and runDownload subscribes to
 * SimpleDownloaderUtil's progress stream. The volatile cancelled flag, set from any thread,
 * silences every later callback. When the listener is missing or has been collected, a shared
 * no-op listener receives the events instead.
 */
package com.tortavio.client;

import com.tortavio.downloader.SimpleDownloaderUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.taskqueue.ITask;
import com.tortavio.taskqueue.TaskError;
import com.tortavio.taskqueue.TaskManager;
import com.tortavio.taskqueue.TaskTracker;

import java.io.File;
import java.lang.ref.WeakReference;

import rx.Subscriber;

@Deprecated
public class DownloadUtil {
    private String sourceUrl;
    private String targetPath;
    /**
     * Held weakly, so a listener with no other strong reference can be collected, and later events
     * then go to defaultListener.
     */
    private WeakReference<SimpleDownloadListener> listenerRef;
    private volatile boolean cancelled = false;

    private static SimpleDownloadListener defaultListener = new SimpleDownloadListener();
    private long resumeOffset = 0;

    /**
     * Arguments are positional: [0] source URL, [1] target path, [2] listener. A wrong type raises
     * ClassCastException, and an empty array raises an index error.
     */
    public DownloadUtil(Object... params) {
        this.sourceUrl = (String) params[0];
        if (params.length >= 2) {
            this.targetPath = (String) params[1];
        }

        if (params.length >= 3) {
            setListener((SimpleDownloadListener) params[2]);
        }
    }

    public void setListener(SimpleDownloadListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void download() {
        // The queued task's cancel does nothing, so setCancelled is the only way to stop
        // callbacks.
        TaskManager.getInstance().addTask(new ITask() {

            @Override
            public void execute(TaskTracker taskTracker) throws TaskError {
                runDownload();
            }

            @Override
            public void cancel() {

            }
        });
    }

    public void runDownload() {
        if (listenerRef == null || listenerRef.get() == null) {
            listenerRef = new WeakReference<>(defaultListener);
        }

        if (listenerRef.get() == null) {
            return;
        }
        final SimpleDownloadListener listener = listenerRef.get();

        // onStart fires before the URL and path checks, so a listener can see onStart followed
        // immediately by onError.
        listener.onStart();

        if (sourceUrl == null) {
            listener.onError("source url is empty");
            return;
        }

        if (targetPath == null) {
            listener.onError("target url is empty");
            return;
        }

        SimpleDownloaderUtil.download(sourceUrl, targetPath).subscribe(new Subscriber<Integer>() {

            @Override
            public void onCompleted() {
                // The cancel flag only suppresses listener calls. The subscription itself is not
                // unsubscribed here.
                if (cancelled) {
                    return;
                }

                listener.onComplete(new File(targetPath));

            }

            @Override
            public void onError(Throwable error) {
                if (cancelled) {
                    return;
                }

                listener.onError(error.getMessage());
                // A case-insensitive "no space" anywhere in the error message also shows a
                // storage-full snackbar, in addition to the listener's onError.
                if (error.getMessage() != null && error.getMessage().toLowerCase().contains("no space")) {
                    SnackbarMaker.showError("你的存储空间不足，请先清理你的SD卡内容");
                }
            }

            @Override
            public void onNext(Integer progress) {
                if (cancelled) {
                    return;
                }
                listener.onProgress(progress);
            }
        });

    }


}
