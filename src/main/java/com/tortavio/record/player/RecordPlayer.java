package com.tortavio.record.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays a recorded take between a start and an end time (ms; an end of 0 or less means the end of
 * the file), showing the picture on the given surface. While playing it reports the time every
 * {@link #UPDATE_PERIOD_MILLS} ms to the callback and as the broadcast {@link #ACTION} (status
 * {@link #STATUS_PLAYING}), and the end as status {@link #STATUS_COMPLETED}.
 */
public class RecordPlayer {

    public static final String ACTION = "com.tortavio.songstudio.player.record.RecordPlayerService";
    public static final int STATUS_PLAYING = 4001;
    public static final int STATUS_PAUSED = 4002;
    public static final int STATUS_COMPLETED = 4004;
    private static final long UPDATE_PERIOD_MILLS = 200;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private RecordPlayerService.PlayerCallback callback;
    private int startTime;
    private int endTime;
    private boolean prepared = false;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null || !prepared) {
                return;
            }
            int time = mediaPlayer.getCurrentPosition();
            if (time >= endTime || !mediaPlayer.isPlaying() && time > startTime) {
                complete();
                return;
            }
            report(STATUS_PLAYING, time);
            if (callback != null) {
                callback.onTimeUpdate(Math.max(0, time - startTime));
            }
            handler.postDelayed(this, UPDATE_PERIOD_MILLS);
        }
    };

    public RecordPlayer(Context context) {
        this.context = context;
    }

    public void setCallback(RecordPlayerService.PlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Prepares the file and plays it from the start time; a file that can't be opened is reported
     * to the callback through onInfo with what = -1.
     */
    public void open(String recordFile, int startTime, int endTime) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                complete();
            }
        });
        try {
            mediaPlayer.setDataSource(recordFile);
            mediaPlayer.prepare();
        } catch (IOException | IllegalStateException | IllegalArgumentException e) {
            if (callback != null) {
                callback.onInfo(-1, 0, recordFile);
            }
            releasePlayer();
            return;
        }
        prepared = true;
        int duration = mediaPlayer.getDuration();
        this.startTime = Math.max(0, startTime);
        this.endTime = endTime > 0 ? Math.min(endTime, duration) : duration;
        mediaPlayer.seekTo(this.startTime);
        if (callback != null) {
            callback.onTotalTime(this.endTime - this.startTime);
        }
        play();
    }

    /**
     * Plays on after a pause.
     */
    public void play() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        mediaPlayer.start();
        if (callback != null) {
            callback.onStatusChanged(STATUS_PLAYING);
        }
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    public void pause() {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        handler.removeCallbacks(ticker);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (callback != null) {
            callback.onStatusChanged(STATUS_PAUSED);
        }
    }

    public void seekTo(int timeMillis) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        int target = Math.max(startTime, Math.min(endTime, startTime + timeMillis));
        mediaPlayer.seekTo(target);
        if (callback != null) {
            callback.onSeekComplete(timeMillis / 1000);
        }
    }

    public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public void release() {
        releasePlayer();
        callback = null;
    }

    private void complete() {
        handler.removeCallbacks(ticker);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        report(STATUS_COMPLETED, endTime);
        if (callback != null) {
            callback.onStatusChanged(STATUS_COMPLETED);
            callback.onCompletion();
        }
    }

    /**
     * Times in the broadcast count from the start time: "time" and "TOTAL_TIME_IN_MIL" in ms,
     * "_totaltime" in seconds, "timetext" as m:ss.
     */
    private void report(int status, int positionMillis) {
        int time = Math.max(0, positionMillis - startTime);
        int total = endTime - startTime;
        Intent intent = new Intent(ACTION);
        intent.putExtra("timetext", String.format(Locale.US, "%d:%02d", time / 60000, time / 1000 % 60));
        intent.putExtra("playerstatus", status);
        intent.putExtra("time", time);
        intent.putExtra("_totaltime", total / 1000);
        intent.putExtra("TOTAL_TIME_IN_MIL", total);
        context.sendBroadcast(intent);
    }

    private void releasePlayer() {
        handler.removeCallbacks(ticker);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
