/*
 * Groups downloads under a caller's tag so a whole group can be cancelled at once. download skips
 * the network when the file already exists; otherwise it builds a request through
 * SimpleDownloaderUtil.newRequest and queues it under the tag. The static tags set remembers the
 * tags that had requests queued, so release can cancel them all.
 */
package com.tortavio.downloader;

import com.tortavio.downloader.base.DownloadManager;
import com.tortavio.downloader.base.DownloadRequest;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;

/**
 * 按 tag 分组的文件下载，已下载过的文件直接完成
 */
public class BatchDownloaderUtil {
    private static final Set<String> tags = new HashSet<>();

    /**
     * Emits the progress (0-100). A file already at filePath completes at once with 100; key names
     * the download in the log.
     */
    public static Observable<Integer> download(final String tag, final String url, final String filePath,
                                               final String key) {
        // Nothing runs until subscription, and each subscription queues a request of its own.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // isFile is used, so a directory at the path does not count as already downloaded;
                // only a queued request adds its tag.
                if (new File(filePath).isFile()) {
                    subscriber.onNext(100);
                    subscriber.onCompleted();
                    return;
                }
                DownloadRequest request = SimpleDownloaderUtil.newRequest(url, filePath, subscriber);
                request.addMarker("batch " + tag + " " + key);
                // tags is shared across threads, so each access holds its lock.
                synchronized (tags) {
                    tags.add(tag);
                }
                DownloadManager.getInstance().addWithTag(tag, request);
            }
        });
    }

    public static void cancel(String tag) {
        synchronized (tags) {
            tags.remove(tag);
        }
        DownloadManager.getInstance().cancelTag(tag);
    }

    /**
     * Cancels every tag's downloads.
     */
    public static void release() {
        String[] all;
        synchronized (tags) {
            // The set is copied and cleared under the lock, then the tags are cancelled outside
            // it, so DownloadManager is never called while tags is locked.
            all = tags.toArray(new String[0]);
            tags.clear();
        }
        for (String tag : all) {
            DownloadManager.getInstance().cancelTag(tag);
        }
    }
}
