package com.tortavio.changbalog;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortavio.library.commonUtils.KTVLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the app's quality reports (play, search, page reports): each is appended as one JSON line
 * to the file cateye/reports.log in the app's files dir, in the background. Reports are written
 * between init and release; otherwise they only go to the log.
 */
public class CateyeStatsHelper {

    private static final String TAG = "CateyeStats";

    private static final Gson gson = new Gson();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();
    private static volatile File reportFile;

    /**
     * Starts writing reports.
     */
    public static void init(Context context) {
        File dir = new File(context.getApplicationContext().getFilesDir(), "cateye");
        if (!dir.exists() && !dir.mkdirs()) {
            KTVLog.e(TAG, "cannot create " + dir);
            return;
        }
        reportFile = new File(dir, "reports.log");
    }

    /**
     * Stops writing reports (reports already queued are still written).
     */
    public static void release(Context context) {
        reportFile = null;
    }

    /**
     * Keeps one report under its name.
     */
    public static void report(String name, Object report) {
        write(name, "report", report);
    }

    /**
     * Keeps the report of a timed event that has ended (e.g. a video reached its first frame).
     */
    public static void endEvent(String name, Object report) {
        write(name, "end", report);
    }

    /**
     * Drops a timed event that did not end normally; only the log tells of it.
     */
    public static void cancelEvent(String name) {
        KTVLog.d(TAG, "cancel " + name);
    }

    private static void write(String name, String kind, Object report) {
        JsonObject line = new JsonObject();
        line.addProperty("time", System.currentTimeMillis());
        line.addProperty("name", name);
        line.addProperty("kind", kind);
        if (report != null) {
            line.add("report", gson.toJsonTree(report));
        }
        final String text = line.toString();
        KTVLog.d(TAG, text);
        final File file = reportFile;
        if (file == null) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                append(file, text);
            }
        });
    }

    private static void append(File file, String text) {
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            out.write(text);
            out.write('\n');
        } catch (IOException e) {
            KTVLog.e(TAG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
