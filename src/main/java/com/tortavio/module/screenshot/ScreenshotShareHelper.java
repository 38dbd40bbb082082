/*
 * Watches the external image store. On any change, it reads the newest image's path by date added.
 * If that path, lowercased, contains "screenshot", it logs a stats event and shows a snackbar.
 * observe returns a Subscription whose unsubscribe unregisters the observer, and the observer
 * keeps the context until then.
 */
package com.tortavio.module.screenshot;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.library.commonUtils.stats.DataStats;

import rx.Subscription;
import rx.subscriptions.Subscriptions;

/**
 * 截屏监听：用户截屏后提示可以分享。Watches the media store for new images whose path names a
 * screenshot; unsubscribing stops watching.
 */
public class ScreenshotShareHelper {
    private static final String TAG = "ScreenshotShareHelper";

    /**
     * Starts watching for screenshots.
     *
     * @return the subscription that stops watching when unsubscribed
     */
    public static Subscription observe(final Context context) {
        // The handler is bound to the main looper, so onChange runs on the main thread, where the
        // snackbar is shown.
        final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The uri passed in is ignored and the newest row is read instead, so any change
                // under the image store, such as an edit or delete, re-checks the latest image.
                String path = latestImagePath(context);
                // Case-insensitive substring match: a path in a "Screenshots" folder matches.
                if (path != null && path.toLowerCase().contains("screenshot")) {
                    DataStats.onEvent("screenshot_share_show");
                    SnackbarMaker.showMessage("截屏已保存，可以分享给好友");
                }
            }
        };
        try {
            // true also reports changes to the uris of single images under this one.
            context.getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        } catch (SecurityException e) {
            // If registration is refused, the error is logged and observe still returns a
            // subscription.
            KTVLog.e(TAG, e);
        }
        return Subscriptions.create(new rx.functions.Action0() {
            @Override
            public void call() {
                context.getContentResolver().unregisterContentObserver(observer);
            }
        });
    }

    private static String latestImagePath(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Reads the path column of the first row in newest-first order; an empty store or a
            // null cursor gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (SecurityException e) {
            // Without read permission, this is treated as no image, so nothing is shown.
            return null;
        } finally {
            // The cursor is closed on every path, including the early returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
