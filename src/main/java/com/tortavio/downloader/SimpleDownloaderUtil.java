/*
 * Turns one file download into an RxJava Observable. newRequest wires a SimpleDownloadTask and a
 * DownloadResponse.Listener to the subscriber, so progress becomes onNext and the end becomes
 * onCompleted or onError. download builds such a request for each subscription and adds it to
 * DownloadManager's queue. BatchDownloaderUtil reuses newRequest for its tagged downloads.
 */
package com.tortavio.downloader;

import com.tortavio.downloader.base.DownloadError;
import com.tortavio.downloader.base.DownloadManager;
import com.tortavio.downloader.base.DownloadRequest;
import com.tortavio.downloader.base.DownloadResponse;
import com.tortavio.downloader.task.SimpleDownloadTask;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * 简单文件下载：通过下载队列下载一个文件，进度（0-100）作为数据发出，完成即结束
 */
public class SimpleDownloaderUtil {

    public static Observable<Integer> download(final String url, final String filePath) {
        // Cold: the request is made and queued only when someone subscribes.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                DownloadRequest request = newRequest(url, filePath, subscriber);
                DownloadManager.getInstance().add(request);
            }
        });
    }

    /**
     * A request whose listener forwards to the subscriber; unsubscribing cancels it, which also
     * deletes the partly written file.
     */
    static DownloadRequest newRequest(String url, String filePath, final Subscriber<? super Integer> subscriber) {
        // The task's own failure reason (e.g. "No space left on device") is what the caller hears.
        SimpleDownloadTask task = new SimpleDownloadTask() {
            @Override
            protected void onError(int errorCode, String reason) {
                // FileDownloadTask.finishWithError calls this with its reason, for example "http
                // 404" for a 404 reply, which becomes the DownloadError message.
                subscriber.onError(new DownloadError(reason));
            }
        };
        final DownloadRequest request = new DownloadRequest(url, filePath, task,
                new DownloadResponse.Listener() {
                    @Override
                    public void onComplete(Object res) {
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onProgress(int total) {
                        subscriber.onNext(total);
                    }

                    @Override
                    public void onError(int code) {
                        subscriber.onError(new DownloadError("download failed: " + code));
                    }

                    @Override
                    public void onCancel() {
                        // A cancel ends the stream with an error rather than onCompleted, so a
                        // subscriber can tell it apart from a finished download.
                        subscriber.onError(new DownloadError("download canceled"));
                    }

                    @Override
                    public void onRequestComplete(DownloadRequest request) {
                    }
                });
        // The hook is registered before the request is returned, so unsubscribing at any time
        // after queueing sets the request's cancel flag, which the task checks before starting and
        // between reads.
        subscriber.add(Subscriptions.create(new Action0() {
            @Override
            public void call() {
                request.cancel();
            }
        }));
        return request;
    }
}
