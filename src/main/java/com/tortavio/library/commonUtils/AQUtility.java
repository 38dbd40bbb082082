/*
 * Static helpers for logging, error reporting, main-thread scheduling, stream and file I/O, Java
 * object serialization and dp-to-pixel conversion. Shared static state is set through setters and
 * read by the helpers: a main-looper Handler created on first use, the debug flag, the cache
 * directory and an uncaught-exception handler. The stream helpers build on copyStream. The file
 * readers return null for a null or missing file instead of throwing, and I/O errors are printed,
 * logged or passed to reportThrowable.
 */
package com.tortavio.library.commonUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Map;

public class AQUtility {

    private static Handler mainHandler;
    /**
     * Gates only logIfDebug; log always writes.
     */
    private static boolean debug;

    private static File cacheDir;

    private static Thread.UncaughtExceptionHandler uncaughtHandler;

    private static Map<String, Long> longCache = new HashMap<String, Long>();

    private static Map<String, File> fileCache = new HashMap<String, File>();

    public static void setDebug(boolean debug) {
        AQUtility.debug = debug;
    }

    public static void log(Object tag, Object msg) {
        KTVLog.d("AQuery",tag + ":" + msg);
    }

    public static void logIfDebug(Object tag, Object msg) {
        // Unlike log, this puts a line break between the tag and the message.
        if (debug)
            KTVLog.d("AQuery",tag + ":\n" + msg);
    }

    /**
     * Report the throwable to the developer using uncaughtHandler
     */
    public static void reportThrowable(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // The handler is called directly on the current thread, which keeps running, and anything
        // thrown while logging or handling is swallowed.
        try {
            log("reporting", Log.getStackTraceString(throwable));
            if (uncaughtHandler != null) {
                uncaughtHandler.uncaughtException(Thread.currentThread(), throwable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isMainThread() {
        // Compares thread ids, so it is true only on the main looper's thread.
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static Handler getMainHandler() {

        // Created on first use and bound to the main looper, so posts made from any thread run on
        // the main thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    /**
     * Posts through the activity's decor view when available, otherwise directly to the main thread.
     */
    public static void runOnActivity(Activity a, final Runnable runnable) {
        // Posting through the decor view defers the runnable to that view's queue, and it is then
        // posted again to the main handler, so it ends on the main thread either way.
        if (a == null || a.getWindow() == null || a.getWindow().getDecorView() == null) {
            runOnMainThread(runnable);
        } else {
            a.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    AQUtility.runOnMainThread(runnable);
                }
            });
        }
    }

    public static void runOnMainThread(Runnable r) {
        getMainHandler().post(r);
    }


    public static void cancelMainThreadTask(Runnable r) {
        // Removes only pending posts of this same Runnable instance.
        getMainHandler().removeCallbacks(r);
    }

    public static void runOnMainThreadDelayed(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        // The loop ends only at -1, so a zero-byte read just loops again; neither stream is closed
        // here, unlike FileUtil.copyStream.
        byte[] buf = new byte[4096];
        while (true) {
            int read = is.read(buf);
            if (read == -1)
                break;
            os.write(buf, 0, read);
        }
    }

    /**
     * Returns null on IOException or OutOfMemoryError and always closes the input. A 10,000-byte
     * stream is read as 4096 + 4096 + 1808 bytes.
     */
    public static byte[] readStreamBytes(InputStream is) {
        ByteArrayOutputStream baos = null;
        byte[] result = null;
        try {
            baos = new ByteArrayOutputStream();
            copyStream(is, baos);
            result = baos.toByteArray();
        } catch (IOException e) {
            reportThrowable(e);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
            closeQuietly(baos);
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static byte[] readFileBytes(File f) {
        if (f == null)
            return null;
        if (!f.exists())
            return null;
        try {
            InputStream is = new FileInputStream(f);
            // readStreamBytes closes this stream, so no close is needed here.
            return readStreamBytes(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or missing file and for any read or deserialization failure, with
     * both streams closed in every case.
     */
    public static Object readObjectFromFile(File file) {
        Object obj = null;
        if (file == null)
            return null;
        if (!file.exists())
            return null;
        FileInputStream fi = null;
        ObjectInputStream oi = null;
        try {
            fi = new FileInputStream(file);
            oi = new ObjectInputStream(fi);
            obj = oi.readObject();
        } catch (StreamCorruptedException e1) {
            e1.printStackTrace();
            KTVLog.e("AQUtility:", "StreamCorruptedException.");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            KTVLog.e("AQUtility:", "ClassNotFoundException.");
        } catch (Exception e1) {
            e1.printStackTrace();
            KTVLog.e("AQUtility:", "Exception.");
        } finally {
            closeQuietly(fi);
            closeQuietly(oi);
        }
        return obj;
    }

    public static boolean writeObjectToFile(Object obj, File file) {
        if (file == null || obj == null)
            return false;
        FileOutputStream fo = null;
        ObjectOutputStream oo = null;
        try {
            fo = new FileOutputStream(file);
            oo = new ObjectOutputStream(fo);
            oo.writeObject(obj);

            // True only after writeObject finishes; the finally block still closes both streams
            // before the method returns.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partly written file so that a later readObjectFromFile does not meet a
            // truncated stream.
            file.delete();
        } finally {
            closeQuietly(oo);
            closeQuietly(fo);
        }

        return false;

    }

    public static void setCacheDir(File dir) {
        cacheDir = dir;
        // A null directory is stored as it is; otherwise missing parent directories are created
        // too.
        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
    }


    /**
     * @param context
     * @param dp float value in dip
     * @return value in pixels
     */
    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, and 3 dp gives 4.5,
        // which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
