/*
 * Collects records as JSON objects in one in-memory list shared by all callers and sends them in
 * batches. add stamps each record with its type and time. flush moves the whole list out under the
 * lock, then a new thread posts it, first to the main collector and then to the backup. A batch
 * that fails both is put back at the front, so older records stay ahead of ones added meanwhile.
 */
package com.lorvatec.monitor.tracker;

import android.content.Context;

import com.lorvatec.monitor.Constants;
import com.lorvatec.monitor.common.Initializer;
import com.lorvatec.monitor.common.Logger;
import com.tortavio.api.url.TortavioUrlRewriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The agent's queue of records (events, pages, H5 pages). flush() posts them as one JSON batch to
 * the collector, or to the backup collector when that fails; records that reach neither stay
 * queued for the next flush.
 */
public class EventRecorder {
    private static EventRecorder instance;
    /**
     * Guarded by the instance lock, because callers' threads and flush's worker thread both change
     * it.
     */
    private final List<JSONObject> pending = new ArrayList<>();

    private EventRecorder() {
    }

    /**
     * The context is not used, so every caller shares the one queue.
     */
    public static synchronized EventRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new EventRecorder();
        }
        return instance;
    }

    /** Queues a custom event (EN name, EI id, EPD properties). */
    public void record(Map<String, Object> eventInfo) {
        add("event", eventInfo);
    }

    /** Queues a record of the type with the time it was made. */
    public synchronized void add(String type, Map<String, ?> values) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("time", System.currentTimeMillis());
            // Map entries are put after type and time, so a key named "type" or "time" overwrites
            // them.
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                record.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            Logger.error(Constants.logTag, "record: " + e);
            return;
        }
        pending.add(record);
    }

    public synchronized List<JSONObject> getPending() {
        return new ArrayList<>(pending);
    }

    /** Posts the queue on a worker thread. */
    public void flush() {
        final List<JSONObject> batch;
        synchronized (this) {
            if (pending.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock lets records added during the post start a new
            // queue, and two overlapping flushes cannot take the same record.
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The && short-circuits, so the backup is tried only when the main post fails.
                if (!post(Constants.serverUrl, batch) && !post(Constants.backupServerUrl, batch)) {
                    synchronized (EventRecorder.this) {
                        pending.addAll(0, batch);
                    }
                }
            }
        }).start();
    }

    private boolean post(String server, List<JSONObject> batch) {
        // An unset URL counts as a failure, so when both URLs are empty the batch goes back to the
        // queue.
        if (server == null || server.isEmpty()) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("appkey", Constants.appKey);
            body.put("channel", Constants.appChannel);
            body.put("device", new JSONObject(Initializer.getInstance().getDeviceInfo()));
            body.put("data", new JSONArray(batch));
            connection = (HttpURLConnection) new URL(TortavioUrlRewriter.rewrite(server + "/collect")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Any 2xx counts as delivered; other codes fall through to the backup or back to the
            // queue.
            return connection.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            Logger.error(Constants.logTag, "flush: " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
