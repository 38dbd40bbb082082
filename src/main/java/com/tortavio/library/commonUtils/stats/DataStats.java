package com.tortavio.library.commonUtils.stats;

import android.content.Context;

import com.google.gson.JsonObject;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the user's actions (an event name with optional parameters) for the app's statistics.
 * Events are kept in memory and appended, one JSON line each, to a file per day in the stats
 * directory (the "stats" folder of the app's storage dir), from where they are uploaded. A file is
 * written every 20 events, and on flush.
 */
public class DataStats {

    private static final String TAG = "DataStats";
    private static final int FLUSH_COUNT = 20;

    /**
     * When on, every event is also written to the log.
     */
    public static boolean debugMode = false;

    private static final List<String> pending = new ArrayList<>();
    private static final ExecutorService writer = Executors.newSingleThreadExecutor();

    public static void onEvent(String event) {
        record(event, null);
    }

    public static void onEvent(int eventRes) {
        record(string(eventRes), null);
    }

    public static void onEvent(String event, Map<String, ?> params) {
        record(event, params);
    }

    public static void onEvent(int eventRes, Map<String, ?> params) {
        record(string(eventRes), params);
    }

    public static void onEvent(Context context, String event) {
        record(event, null);
    }

    public static void onEvent(Context context, String event, Map<String, ?> params) {
        record(event, params);
    }

    /**
     * Writes the events kept so far to today's file (in the background).
     */
    public static void flush() {
        final List<String> lines;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            lines = new ArrayList<>(pending);
            pending.clear();
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                write(lines);
            }
        });
    }

    /**
     * @return the directory the event files are written to
     */
    private static File getStatsDir() {
        Context context = CommonUtilsRuntimeContext.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(root, "stats");
    }

    private static String string(int resId) {
        return CommonUtilsRuntimeContext.getInstance().getContext().getString(resId);
    }

    private static void record(String event, Map<String, ?> params) {
        if (event == null || event.length() == 0) {
            return;
        }
        JsonObject line = new JsonObject();
        line.addProperty("time", System.currentTimeMillis());
        line.addProperty("event", event);
        if (params != null && !params.isEmpty()) {
            JsonObject values = new JsonObject();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                values.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
            line.add("params", values);
        }
        String text = line.toString();
        if (debugMode) {
            KTVLog.info(TAG, text);
        }
        boolean full;
        synchronized (pending) {
            pending.add(text);
            full = pending.size() >= FLUSH_COUNT;
        }
        if (full) {
            flush();
        }
    }

    private static void write(List<String> lines) {
        File dir = getStatsDir();
        if (!dir.exists() && !dir.mkdirs()) {
            KTVLog.e(TAG, "cannot create " + dir);
            return;
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        File file = new File(dir, "events_" + day + ".log");
        Writer out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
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

    /**
     * An event to be recorded later (e.g. when a view is clicked): its name as a string resource
     * and its parameters.
     */
    public static class Event {
        public final int eventRes;
        public final Map<String, ?> params;

        public Event(int eventRes, Map<String, ?> params) {
            this.eventRes = eventRes;
            this.params = params;
        }
    }
}
