/*
 * Collects timing and counter figures for a live room in one shared statistics object and sends a
 * snapshot of it through the live API. Each record method gets the object through getStatistics,
 * which creates it on first use, so any of them may be called first. sendStatistics closes the
 * second timer, copies the fields, drops the live object and posts the copy, so the next event
 * starts a fresh record. The nested class keeps raw timestamps and turns start and end pairs into
 * a longest interval in milliseconds and a duration in whole seconds.
 */
package com.tortavio.module.ktv.square.controller;

import com.android.volley.error.VolleyError;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.library.commonUtils.KTVLog;

public class LiveRoomStatisticsController {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static LiveRoomStatisticsController instance = new LiveRoomStatisticsController();

    public static LiveRoomStatisticsController getInstance() {
        return instance;
    }

    private LiveRoomStatistics statistics;

    public void sendStatistics(String roomId) {
        // Only stamps the second end when a record exists, since stopSecondTimer would otherwise
        // create an empty one.
        if (statistics != null) {
            stopSecondTimer();
        }
        LiveRoomStatistics tmpStatics = copyStatistics(statistics);
        // Cleared before the request, so figures recorded while it is in flight go into a new
        // record rather than the snapshot.
        statistics = null;
        if (tmpStatics == null) {
            return;
        }

        API.getInstance().getLiveApi().sendLiveRoomStatistics(this, roomId, tmpStatics.wsIp,
                tmpStatics.streamId, tmpStatics, new ApiCallback() {
                    @Override
                    public void handleResult(Object result, VolleyError error) {
                        KTVLog.debug("yz", "--sendStatistics-");
                    }
                });
    }

    /**
     * Copies every field but the four timestamps; a null source gives null, which makes
     * sendStatistics return without sending.
     */
    private LiveRoomStatistics copyStatistics(LiveRoomStatistics src) {
        if (src == null) {
            return null;
        }
        LiveRoomStatistics statistics = new LiveRoomStatistics();
        statistics.wsIp = src.wsIp;
        statistics.maxInterval = src.maxInterval;
        statistics.retryCount = src.retryCount;
        statistics.secondDuration = src.secondDuration;
        statistics.retryCount = src.retryCount;
        statistics.incrementJCount = src.incrementJCount;
        statistics.incrementKCount = src.incrementKCount;
        statistics.streamId = src.streamId;
        statistics.bitrateKbps = src.bitrateKbps;
        statistics.bufferCount = src.bufferCount;
        statistics.errorCount = src.errorCount;
        statistics.frameCount = src.frameCount;
        return statistics;
    }

    public LiveRoomStatistics getStatistics() {
        // Lazily created, so after sendStatistics clears it the next recorder call starts from
        // zeroed counters.
        if (statistics == null) {
            statistics = new LiveRoomStatistics();
        }
        return statistics;
    }

    public void startTimer() {
        getStatistics().markStart();
    }

    public void stopTimer() {
        getStatistics().markEnd();
    }

    public void startSecondTimer() {
        getStatistics().markSecondStart();
    }

    public void stopSecondTimer() {
        getStatistics().markSecondEnd();
    }

    public void incrementJ() {
        getStatistics().incrementJ();
    }

    public void incrementD() {
        getStatistics().incrementD();
    }

    public void incrementK() {
        getStatistics().incrementK();
    }

    public void setWsIp(String wsIp) {
        getStatistics().wsIp = wsIp;
    }

    public void setStreamStats(String streamId, int bufferCount, int frameCount, int errorCount, int bitrateKbps) {
        getStatistics().streamId = streamId;
        getStatistics().bufferCount = bufferCount;
        getStatistics().frameCount = frameCount;
        getStatistics().errorCount = errorCount;
        // Stores the rate divided by 1024: 2048000 becomes 2000, and anything under 1024 becomes
        // 0.
        getStatistics().bitrateKbps = bitrateKbps / 1024;
    }


    public static class LiveRoomStatistics {
        public String wsIp;
        public int maxInterval;
        public long secondDuration;
        public int retryCount;
        public int incrementJCount;

        public int incrementKCount;
        public String streamId;

        public int bufferCount;
        public int frameCount;
        public int errorCount;
        public int bitrateKbps;

        public long startTime;
        public long endTime;
        public long secondStartTime;
        public long secondEndTime;

        public int getMaxInterval() {
            return maxInterval;
        }

        /**
         * Restarting overwrites the start time, so only the latest start is measured against the
         * next markEnd.
         */
        public void markStart() {
            this.startTime = System.currentTimeMillis();
        }

        public void markEnd() {
            this.endTime = System.currentTimeMillis();
            // Without a prior markStart nothing is measured. Example: start 1000 and end 1750 give
            // 750, which replaces maxInterval only if larger; the upper bound keeps the int cast
            // from overflowing.
            if (this.startTime > 0) {
                long interval = this.endTime - this.startTime;
                if (interval > maxInterval && interval < Integer.MAX_VALUE) {
                    maxInterval = (int) interval;
                }
            }
        }

        public void markSecondStart() {
            this.secondStartTime = System.currentTimeMillis();
        }

        public void markSecondEnd() {
            this.secondEndTime = System.currentTimeMillis();
            if (this.secondStartTime > 0) {
                long interval = this.secondEndTime - this.secondStartTime;
                // Integer division drops the remainder, so 2999 ms gives 2; each call overwrites
                // secondDuration rather than adding to it.
                secondDuration = interval / 1000;
            }
        }

        public void incrementJ() {
            incrementJCount++;
        }

        public void incrementK() {
            incrementKCount++;
        }

        /**
         * The D count is kept in retryCount.
         */
        public void incrementD() {
            retryCount++;
        }

    }
}
