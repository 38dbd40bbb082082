/*
 * Polls a Player on a Handler at a fixed interval and turns what it sees into View callbacks. It
 * reports progress while the state is 3 and the duration is positive, fires buffering start and
 * end on state edges, and reports playing changes. start posts the first tick at once, and each
 * tick reposts itself, so polling runs until stop removes it.
 */
package com.tortavio.plugin.cbmediaplayer;

import android.os.Handler;

class ProgressCounter implements Runnable {
    private final Contract.Player player;
    private final Contract.View view;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * ticks run on that thread.
     */
    private Handler handler = new Handler();
    private long interval = 1000L;
    private boolean wasPlaying = false;
    private boolean buffering = false;

    public ProgressCounter(Contract.Player player, Contract.View view) {
        this.player = player;
        this.view = view;
    }

    public void resetPlayingState(){
        this.wasPlaying = false;
    }

    /**
     * Removing first keeps repeated start calls from queuing a second chain of ticks.
     */
    public void start() {
        this.handler.removeCallbacks(this);
        this.handler.post(this);
    }

    /**
     * Takes effect the next time a tick reschedules; a tick already queued keeps its old delay.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Removes only this runnable; a pending one-second onPlayingChanged re-check posted by run
     * still fires.
     */
    public void stop() {
        this.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (this.player.getState() == 3 && this.player.getDuration() > 0) {
            this.view.onProgress(PlayProgress.fromPlayer(this.player));
        }

        // The next tick is queued before the state checks, so the chain continues whichever branch
        // below runs.
        this.handler.postDelayed(this, this.interval);
        int state = this.player.getState();
        // State 1 leaves the buffering flag as it is. States 3 and 4 end buffering, and any other
        // value starts it; each callback fires only when the flag flips.
        if (state != 1) {
            switch (state) {
                case 3:
                case 4:
                    if (this.buffering) {
                        this.buffering = false;
                        this.view.onBufferingEnd();
                    }
                    break;
                default:
                    if (!this.buffering) {
                        this.buffering = true;
                        this.view.onBufferingStart();
                    }
                    break;
            }
        }

        // onPlayingChanged fires immediately and again one second later with the value current
        // then. resetPlayingState makes the next tick report
        // if the player is playing.
        if (this.wasPlaying != this.player.isPlaying()) {
            this.wasPlaying = this.player.isPlaying();
            this.view.onPlayingChanged(this.wasPlaying);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ProgressCounter.this.view.onPlayingChanged(ProgressCounter.this.player.isPlaying());
                    ProgressCounter.this.handler.removeCallbacks(this);
                }
            }, 1000L);
        }

    }
}
