package com.lorvatec.monitor.tracker;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Times the screen in front: start() when it shows, stop() when it goes, which queues a page
 * record with its name and times. flush() sends what is queued.
 */
public class ActivityTracker {
    private static ActivityTracker instance;
    private final Context appContext;
    private String pageName;
    private long pageStart;

    private ActivityTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The tracker; the page name is taken from the context when it is an activity. */
    public static synchronized ActivityTracker getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityTracker(context);
        }
        if (context instanceof Activity) {
            instance.pageName = context.getClass().getSimpleName();
        }
        return instance;
    }

    public synchronized void start() {
        pageStart = System.currentTimeMillis();
    }

    public synchronized void stop() {
        if (pageStart == 0) {
            return;
        }
        Map<String, Object> page = new HashMap<>();
        page.put("PN", pageName);
        page.put("PST", pageStart);
        page.put("PET", System.currentTimeMillis());
        EventRecorder.getInstance(appContext).add("page", page);
        pageStart = 0;
    }

    public void flush() {
        EventRecorder.getInstance(appContext).flush();
    }
}
