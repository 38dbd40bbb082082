package com.tortavio.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.tortavio.context.KTVApplication;
import com.tortavio.models.UserSessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The app's directories (all under the app's external files dir, or its internal one when there
 * is no external storage), their sizes, and small file and hashing helpers.
 */
public class KTVUtility {

    private static final float MB = 1024f * 1024f;

    private static Context context() {
        return KTVApplication.getApplicationContext();
    }

    /**
     * The app's root directory; created if missing.
     */
    public static File getStorageDir() {
        File dir = context().getExternalFilesDir(null);
        if (dir == null) {
            dir = context().getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The app's cache root (external cache, else internal cache).
     */
    public static File getCacheDirectory() {
        File dir = context().getExternalCacheDir();
        if (dir == null) {
            dir = context().getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File subDir(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getImageCacheDir() {
        return subDir(getCacheDirectory(), "image");
    }

    public static File getMediaCacheDir() {
        return subDir(getCacheDirectory(), "media");
    }

    public static File getGifDir() {
        return subDir(getCacheDirectory(), "gif");
    }

    public static File getShareDir() {
        return subDir(getCacheDirectory(), "share");
    }

    /**
     * Saved pictures, in the app's pictures folder.
     */
    public static File getAlbumDir() {
        return subDir(getStorageDir(), "album");
    }

    public static File getStatsFileDir() {
        return subDir(getStorageDir(), "stats");
    }

    /**
     * The database file of the current user's data.
     */
    public static String getUserDbName() {
        return "user_" + toFileName(String.valueOf(UserSessionManager.getCurrentUser().getUserid())) + ".db";
    }

    public static boolean isDebug() {
        return (context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Size in MB of all the app's files (storage and cache), counted off the main thread.
     */
    public static Observable<Float> observeStorageSize() {
        return sizeOf(getStorageDir(), getCacheDirectory());
    }

    /**
     * Size in MB of the app's cache, counted off the main thread.
     */
    public static Observable<Float> getCacheSize() {
        return sizeOf(getCacheDirectory());
    }

    /**
     * Deletes everything in the app's cache.
     */
    public static void clearCache() {
        File[] children = getCacheDirectory().listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    private static Observable<Float> sizeOf(final File... dirs) {
        return Observable.create(new Observable.OnSubscribe<Float>() {
            @Override
            public void call(Subscriber<? super Float> subscriber) {
                long bytes = 0;
                for (File dir : dirs) {
                    bytes += byteCount(dir);
                }
                subscriber.onNext(bytes / MB);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    private static long byteCount(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += byteCount(child);
            }
        }
        return total;
    }

    /**
     * Deletes a file, or a directory with all it holds.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Makes a picture ready for upload: turns it upright by its EXIF orientation and scales it to
     * at most 1280 px on its longer side, writing it back as JPEG. Other files stay as they are.
     */
    public static void processImageFile(File file) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return;
            }
            int degrees = rotationOf(file);
            int longer = Math.max(bounds.outWidth, bounds.outHeight);
            if (degrees == 0 && longer <= 1280) {
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (longer / (options.inSampleSize * 2) >= 1280) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return;
            }
            float scale = Math.min(1f, 1280f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream out = new FileOutputStream(file);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            android.util.Log.w("KTVUtility", "processImageFile " + file, e);
        }
    }

    private static int rotationOf(File file) throws IOException {
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Lower-case hex MD5 of the text (UTF-8); empty for null.
     */
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A file name for a url: the MD5 of the url.
     */
    public static String getUrlKey(String url) {
        return getMD5(url);
    }

    /**
     * Replaces the characters a file name cannot hold with '_'.
     */
    public static String toFileName(String name) {
        return name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
