/*
 * Runs record playback for a screen by driving a RecordPlayerService and turning its status
 * broadcasts into Handler messages. play registers the broadcast receiver and then opens the file.
 * The receiver copies current and total times into fields that the getters read, and it posts
 * start, progress and completion codes to the caller's handler. stop unregisters the receiver and
 * releases the service, so pause, resume and seeks work only between play and stop.
 */
package com.tortavio.record.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

public class RecordPlayerController {
    private Context context;
    private boolean playing = false;
    private boolean startReported;
    private RecordPlayerService service;
    private UpdateMusicReceiver receiver;
    private int currentTime;
    private int totalTime;
    private long totalTimeMillis;
    private Handler handler;
    private Surface surface;
    public RecordPlayerController(Context context, Handler handler) {
        // The application context is kept so the receiver registration does not hold on to a
        // short-lived Activity.
        this.context = context.getApplicationContext();
        this.handler = handler;
        service = new RecordPlayerService(this.context);
        // startPlayer creates the underlying player before any other service method runs, because
        // the service uses that player without null checks.
        service.startPlayer();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(int startTime, int endTime, String recordfile, RecordPlayerService.PlayerCallback callback) {
        playing = true;
        // Reset on each play so that the started message 635 is sent once for each playback.
        startReported = false;
        // playback is being prepared
        handler.sendEmptyMessage(634);
        // The receiver is registered before open so that broadcasts sent while the file opens are
        // not missed.
        registerUpdateReceiver();
        if(service != null){
            service.setCallback(callback);
            service.open(recordfile, startTime, endTime);
        }
    }

    public void pause(){
        playing = false;
        if(service != null) service.pause();
    }

    public void resume(){
        playing = true;
        if(service != null) service.play();
    }

    public void stop() {
        playing = false;
        unregisterUpdateReceiver();
        if (service != null) service.release();
    }

    public void seekToFraction(float fraction) {
        if (service != null) {
            // totalTime comes from the last broadcast, and the service multiplies by 1000. With
            // fraction 0.5 and totalTime 200, the player seeks to 100000. Before any broadcast
            // totalTime is 0, so every seek goes to 0.
            service.seekTo((int) (fraction * totalTime));
        }
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        if(service != null){
            // The Surface is kept for getSurface even though only the holder is passed on.
            surface = holder.getSurface();
            service.setSurfaceHolder(holder);
        }
    }
    public void clearSurface(){
        if(service != null) service.clearSurface();
    }
    private void registerUpdateReceiver() {
        // Registers at most once; a second play while a receiver exists reuses it.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter("com.tortavio.songstudio.player.record.RecordPlayerService");
            receiver = new UpdateMusicReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the receiver is registered as not exported, so it does
                // not receive broadcasts from other apps.
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        }
    }

    private void unregisterUpdateReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Cleared so that a later play registers a fresh receiver.
            receiver = null;
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public int getTotalTime() {
        return totalTime;
    }
    public long getTotalTimeInMillis() {
        return totalTimeMillis;
    }


    public int getCurrentTime() {
        return currentTime;
    }
    public RecordPlayerService.PlayerCallback getPlayerCallback(){
        if(service == null){
            return null;
        }else {
            return service.getCallback();
        }
    }

    private class UpdateMusicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without extras is ignored.
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            String timeText = bundle.getString("timetext");
            int playerstatus = bundle.getInt("playerstatus");
            currentTime = bundle.getInt("time");
            totalTime = bundle.getInt("_totaltime");
            // Read with getInt and widened to long.
            totalTimeMillis = bundle.getInt("TOTAL_TIME_IN_MIL");
            // Only the first broadcast with a positive time reports the start; broadcasts at time
            // 0 are skipped.
            if (currentTime > 0 && !startReported) {
                // playback has started
                handler.sendEmptyMessage(635);
                startReported = true;
            }
            switch (playerstatus) {
                case 4001:
                    // playing: report progress
                    Message msg;
                    msg = new Message();
                    msg.what = 636;
                    msg.obj = timeText;
                    handler.sendMessage(msg);
                    break;
                case 4004:
                    // playback completed
                    currentTime = (int) totalTimeMillis;
                    handler.sendEmptyMessage(637);
                    break;
                default:
                    break;
            }
        }
    }

}
