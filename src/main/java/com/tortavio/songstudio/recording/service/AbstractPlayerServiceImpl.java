package com.tortavio.songstudio.recording.service;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the accompaniment players: between start and stop it counts as playing (also while
 * paused, so a studio can still seek to resume), and while its timer runs it posts the player time
 * to the handler every 50 ms as message {@link #UPDATE_PLAY_PROGRESS} with the time in arg1.
 */
public abstract class AbstractPlayerServiceImpl {

    public static final int UPDATE_PLAY_PROGRESS = 730;
    private static final long PROGRESS_PERIOD_MILLS = 50;

    protected Handler handler;
    private volatile boolean isPlaying = false;
    private Timer timer;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public abstract int getPlayerCurrentTimeMills();

    public void start() {
        isPlaying = true;
        timerStart();
    }

    public void stop() {
        timerStop();
        isPlaying = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Does nothing while a timer already runs.
     */
    protected synchronized void timerStart() {
        if (timer != null) {
            return;
        }
        timer = new Timer("PlayerProgress", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler h = handler;
                if (h != null) {
                    h.sendMessage(h.obtainMessage(UPDATE_PLAY_PROGRESS, getPlayerCurrentTimeMills(), 0));
                }
            }
        }, 0, PROGRESS_PERIOD_MILLS);
    }

    protected synchronized void timerStop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
