/*
 * Drives a LiveSubscriberPlayer for live playback and reports its progress. The constructor builds
 * the player and registers itself as a listener, and setAudioDataSource sets the URL, prepares the
 * player and calls onPrepared directly. play starts the player and a 50 ms timer whose task posts
 * the offset-adjusted time to the Handler given to setHandler, so setHandler must come before
 * play. stop cancels the timer and unsubscribes. The time getters differ only in whether offset is
 * added.
 */
package com.tortavio.songstudio.live.receiver;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.player.IPlayerController;

import java.util.Timer;
import java.util.TimerTask;

public class LiveSubscriberPlayerController implements LiveSubscriberPlayer.OnCompletionListener,
        LiveSubscriberPlayer.OnTimeoutListener, LiveSubscriberPlayer.OnStopListener, LiveSubscriberPlayer.OnBufferingUpdateListener,IPlayerController, LiveSubscriberPlayer.OnPreparedListener {

    public LiveSubscriberPlayer mediaPlayer;
    private Timer mTimer;
    private boolean isPlaying = false;
    private TimerTask myTimerTask = null;
    /**
     * Milliseconds added to the player time by getPlayerCurrentTime and getPlayerDuration, but not
     * by the other time getters.
     */
    public int offset = 0;
    private Handler mHander;

    /**
     * Runs on the Timer thread. For a player at 1200 ms with offset 300, it sends message code 730
     * with arg1 set to 1500. A total of 0 is not sent.
     */
    class MusicTimerTask extends TimerTask {

        @Override
        public void run() {
            int currentTimeMills = getPlayerCurrentTime();
            if (currentTimeMills != 0)
                mHander.sendMessage(mHander.obtainMessage(730, currentTimeMills, 0));
        }
    }

    public LiveSubscriberPlayerController() {
        // An exception here is caught and ignored, so mediaPlayer may be null or only partly
        // configured afterwards.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new LiveSubscriberPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnTimeoutListener(this);
                mediaPlayer.setOnStopListener(this);
                mediaPlayer.setOnBufferingUpdateListener(this);
            }
        } catch (Exception e) {
        }
    }

    public boolean setAudioDataSource(String url) {
        // prepare runs only when setDataSource succeeds. onPrepared is called here because the
        // player is not given this controller as its prepared listener.
        boolean ok = mediaPlayer.setDataSource(url);
        if (ok) {
            mediaPlayer.prepare();
            onPrepared(mediaPlayer);
        }
        return ok;
    }

    public int getReceiveDataRate() {
        return mediaPlayer.getReceiveDataRate();
    }


    public void play() {
        // Stopping first keeps at most one timer alive. isPlaying becomes true even if mediaPlayer
        // turns out to be null below.
        timerStop();
        isPlaying = true;
        timerStart();
        try {
            if (mediaPlayer == null)
                return;
            if (mediaPlayer.isPlaying() == false) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        // isPlaying is still cleared when unSubscriber throws IllegalStateException, since that
        // exception is caught.
        timerStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.unSubscriber();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        isPlaying = false;
    }

    private void timerStop() {
        // Synchronized with timerStart so that concurrent play and stop calls cannot leave two
        // timers running. A cancelled Timer cannot schedule again, so the field is nulled for
        // timerStart to build a new one.
        synchronized (this) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (myTimerTask != null) {
                myTimerTask.cancel();
                myTimerTask = null;
            }
        }
    }

    private void timerStart() {
        synchronized (this) {
            // The null check keeps repeated calls from scheduling a second task. The task fires at
            // once and then every 50 ms.
            if (mTimer == null) {
                mTimer = new Timer();
                myTimerTask = new MusicTimerTask();
                mTimer.schedule(myTimerTask, 0, 50);
            }
        }
    }

    @Override
    public void onPrepared(LiveSubscriberPlayer mp) {}

    @Override
    public void onCompletion(LiveSubscriberPlayer mp) {
    }

    @Override
    public void onTimeout(LiveSubscriberPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(LiveSubscriberPlayer mp, int percent) {
    }

    @Override
    public void onBufferingUseUp(LiveSubscriberPlayer mp) {
    }

    @Override
    public void onStop(LiveSubscriberPlayer mp) {
    }



    /**
     * Returns 0 if the player call throws. offset is added only after a successful read.
     */
    public int getPlayerCurrentTime() {
        int currentTime = 0;
        try {
            currentTime = mediaPlayer.getCurrentTimeMills();
            currentTime += offset;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentTime;
    }

    public int getCurrentPlayFrame() {
        int currentFrameNum = 0;
        try {
            currentFrameNum = mediaPlayer.getCurrentPlayFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentFrameNum;
    }

    public int getPlayerDuration() {
        int duration = 0;
        try {
            if (mediaPlayer != null)
                duration = mediaPlayer.getDuration() + offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public int getPlayerCurrentTimeWithoutOffset() {
        int currentTime = 0;
        try {
            currentTime = mediaPlayer.getCurrentTimeMills();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    /**
     * Gives the same value as getPlayerCurrentTimeWithoutOffset.
     */
    public int getCurrentTimeMills() {
        int currentTimeMills = 0;
        try {
            currentTimeMills = mediaPlayer.getCurrentTimeMills();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTimeMills;
    }

    public String getRoomState() {
        if (mediaPlayer != null) {
            return mediaPlayer.getRoomState();
        }
        return null;
    }

    public LiveSubscriberPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Reflects only this controller's play and stop calls, not the player's own state.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setHandler(Handler handler) {
        mHander = handler;
    }

    public float getAccompanyPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getAccompanyPosition();
        }
        return -1;
    }

    public boolean hasSeiData() {
        if (mediaPlayer != null) {
            return mediaPlayer.hasSeiData();
        }
        return false;
    }

    public boolean isSubscribing() {
        if (mediaPlayer != null) {
            return mediaPlayer.isSubscribing();
        }
        return false;
    }

    public void reducePlayerVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.reduceVolume();
        }
    }

    public void resetPlayerVolume() {
        if (mediaPlayer != null) {
            mediaPlayer.resetVolume();
        }
    }
}
