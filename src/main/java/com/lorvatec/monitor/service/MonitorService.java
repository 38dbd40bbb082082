/*
 * Copies the app key and channel from the starting intent into Constants, then has EventRecorder
 * post its queue and stops itself.
 */
package com.lorvatec.monitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorvatec.monitor.Constants;
import com.lorvatec.monitor.tracker.EventRecorder;

/**
 * Started a while after init: takes over the app key and channel and sends what is queued.
 */
public class MonitorService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restarted service can receive a null intent, and a missing extra leaves the current
        // Constants value untouched.
        if (intent != null) {
            String appKey = intent.getStringExtra("monitor_app_key");
            if (appKey != null) {
                Constants.appKey = appKey;
            }
            String channel = intent.getStringExtra("monitor_app_channel");
            if (channel != null) {
                Constants.appChannel = channel;
            }
        }
        EventRecorder.getInstance(this).flush();
        // stopSelf(startId) stops only if no newer start request has arrived, and START_NOT_STICKY
        // keeps the system from restarting the service after killing it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
