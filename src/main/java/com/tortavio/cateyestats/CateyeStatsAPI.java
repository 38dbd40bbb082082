/*
 * Records timed and untimed statistics events as JSON messages in a per-package StatsMessages
 * store. Callers call init first, optionally call startTimer under an event name, then call
 * trackEvent with the same name. trackEvent consumes that timer and copies any properties into a
 * new JSON object. With timing requested it also adds duration, start_time and end_time. The
 * singleton shares one timer map across threads, and the recent-event and count queries read back
 * from the same store.
 */
package com.tortavio.cateyestats;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间统计API
 */

public class CateyeStatsAPI {

    private static final String TAG = "CateyeStats.API";
    private List<String> eventNames = new ArrayList<String>();
    /**
     * Timers keyed by event name, held in a concurrent map because timers may be started and
     * consumed on different threads.
     */
    private final Map<String, EventTimer> eventTimers;
    /**
     * Stays null until init runs; getRecentEvents then returns null and getEventCount returns 0.
     */
    private StatsMessages statsMessages;

    private CateyeStatsAPI() {
        eventTimers = new ConcurrentHashMap<String, EventTimer>();
    }

    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes that creation happen once across threads.
     */
    private static class LazyHolder {
        private static final CateyeStatsAPI instance = new CateyeStatsAPI();
    }

    public static CateyeStatsAPI getInstance() {
        return LazyHolder.instance;
    }

    /**
     * Copies only top-level keys, so nested objects and arrays end up shared between the two JSON
     * objects.
     */
    private static void copyProperties(final JSONObject from, final JSONObject to) throws JSONException {
        final Iterator<String> it = from.keys();
        while (it.hasNext()) {
            final String key = it.next();
            final Object value = from.get(key);
            to.put(key, value);
        }
    }

    public void init(Context context) {
        statsMessages = StatsMessages.getInstance(context, context.getApplicationContext().getPackageName());
    }

    private void sendEvent(final String event, final JSONObject property, boolean isTimerTracked) {
        final EventTimer eventTimer;
        EventTimer tempEventTimer = null;
        if (event != null) {
            tempEventTimer = eventTimers.get(event);
            Log.v(TAG, "event=" + event + ";timer=" + tempEventTimer);
            // The timer is removed even when timing is not requested, so each startTimer serves at
            // most one tracked event.
            eventTimers.remove(event);
        }
        eventTimer = tempEventTimer;

        final long currentElapsedTimemillis = SystemClock.elapsedRealtime();

        try {
            final JSONObject jo = new JSONObject();
            if (property != null) {
                copyProperties(property, jo);
            }

            // A timed event without a matching timer is logged and dropped entirely, and nothing
            // is stored for it.
            if (isTimerTracked) {
                if (eventTimer == null) {
                    Log.w(TAG, String.format("event '%s' tracks timer but contains no event timer", event));
                    return;
                }
                // Example: with a timer started at elapsed time 1000 ms and the event sent at 3500
                // ms, duration is 2500 in milliseconds or 2 in seconds. The start and end times
                // stay raw milliseconds since boot.
                jo.put("duration", eventTimer.getDuration());
                jo.put("start_time", eventTimer.getStartTime());
                jo.put("end_time", currentElapsedTimemillis);
            }
            // Only the text before the first '#' is reported, so "play#song42" and "play#song7"
            // both report as "play".
            jo.put("report", event.split("#")[0]);
            statsMessages.addMessage(jo);
            Log.v(TAG, String.format("track data: %s", jo.toString()));
        } catch (final JSONException e) {
            Log.e(TAG, "Unexpected property");
        }
    }

    public void trackEvent(final String event, final JSONObject property, boolean isTimerTracked) {
        sendEvent(event, property, isTimerTracked);
    }

    /**
     * Putting a timer under an existing name replaces it, which restarts timing for that event.
     */
    public void startTimer(final String event, final TimeUnit timeUnit) {
        final EventTimer eventTimer = new EventTimer(timeUnit);
        eventTimers.put(event, eventTimer);
    }

    public void startTimer(final String event) {
        startTimer(event, TimeUnit.MILLISECONDS);
    }

    public void removeTimer(String event) {
        eventTimers.remove(event);
    }


    public String[] getRecentEvents(int limit) {
        return statsMessages != null ? statsMessages.getRecentMessages(limit) : null;
    }

    public int getEventCount(String event) {
        return statsMessages != null ? statsMessages.getMessageCount(event) : 0;
    }

    private static class EventTimer {
        private final TimeUnit timeUnit;
        private long startTime;
        private long accumTime;

        EventTimer(final TimeUnit timeUnit) {
            this.startTime = SystemClock.elapsedRealtime();
            this.timeUnit = timeUnit;
            this.accumTime = 0L;
        }

        long getDuration() {
            // Elapsed milliseconds since creation are converted into the chosen unit, with
            // truncation, and negative results are clamped to 0. accumTime is only ever set to 0
            // here.
            final long duration = timeUnit.convert(SystemClock.elapsedRealtime() - startTime + accumTime, TimeUnit.MILLISECONDS);
            return duration < 0L ? 0L : duration;
        }

        public long getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return String.format("EventTimer(timeUnit=%s, startTime=%d, accumTime=%d)",
                    timeUnit, startTime, accumTime);
        }
    }


}
