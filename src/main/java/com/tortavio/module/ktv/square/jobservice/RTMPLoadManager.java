package com.tortavio.module.ktv.square.jobservice;

import android.os.Handler;
import android.os.Looper;

import com.tortavio.module.ktv.square.model.LiveRoomInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Preloads the streams of the rooms a list shows: startLoad queues the rooms and, after the delay,
 * they become the rooms being loaded; stopLoad drops both. One list at a time.
 */
public class RTMPLoadManager {
    private static final RTMPLoadManager INSTANCE = new RTMPLoadManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> pendingRoomIds = new ArrayList<>();
    private final List<String> loadingRoomIds = new ArrayList<>();
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            loadingRoomIds.clear();
            loadingRoomIds.addAll(pendingRoomIds);
            pendingRoomIds.clear();
        }
    };

    public static RTMPLoadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier list; items other than rooms are skipped.
     */
    public void startLoad(List<?> items, long delay) {
        stopLoad();
        if (items != null) {
            for (Object item : items) {
                if (item instanceof LiveRoomInfo && ((LiveRoomInfo) item).getRoomId() != null) {
                    pendingRoomIds.add(((LiveRoomInfo) item).getRoomId());
                }
            }
        }
        handler.postDelayed(loadTask, Math.max(0, delay));
    }

    public void stopLoad() {
        handler.removeCallbacks(loadTask);
        pendingRoomIds.clear();
        loadingRoomIds.clear();
    }

    /**
     * @return the ids of the rooms whose streams are being loaded
     */
    public List<String> getLoadingRoomIds() {
        return Collections.unmodifiableList(loadingRoomIds);
    }
}
