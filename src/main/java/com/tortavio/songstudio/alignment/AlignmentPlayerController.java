/*
 * Wraps an AlignmentPlayer behind IPlayerController, keeping its own playing flag and adding a
 * millisecond offset to the times it reports. The caller runs setAudioDataSource to prepare the
 * player, then play, then stop; the player calls onCompletion from its own thread when the cue
 * finishes. The time and frame getters catch exceptions and return 0, which covers calls made
 * after the player has stopped and dropped its track.
 */
package com.tortavio.songstudio.alignment;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.player.IPlayerController;

import java.util.Timer;
import java.util.TimerTask;

public class AlignmentPlayerController implements AlignmentPlayer.OnBufferingUpdateListener,
        AlignmentPlayer.OnCompletionListener,
        AlignmentPlayer.OnPreparedListener, IPlayerController {

    public AlignmentPlayer mediaPlayer = null;
    private Timer mTimer;
    private boolean isPlaying = false;
    /**
     * Milliseconds added to the player's current time and duration;
     * getPlayerCurrentTimeWithoutOffset leaves it out.
     */
    public int offset = 0;
    private Handler mHander;
    private TimerTask myTimerTask = null;

    /**
     * Uses STREAM_MUSIC output and registers itself as the completion listener. onCompletion clears
     * the playing flag.
     */
    public AlignmentPlayerController() {

        try {
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new AlignmentPlayer();
                this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                this.mediaPlayer.setOnCompletionListener(this);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Unlike the getters below, this has no catch, so it needs a player that has been prepared and
     * not yet stopped.
     */
    public int getCurrentTimeMills() {
        return mediaPlayer.getCurrentTimeMills();
    }

    @Override
    public void onBufferingUpdate(AlignmentPlayer AlignmentPlayer, int percent) {

    }

    @Override
    public int getPlayerCurrentTime() {
        try {
            return mediaPlayer.getCurrentTimeMills() + offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getCurrentPlayFrame() {
        try {
            return mediaPlayer.getCurrentPlayFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    @Override
    public void onCompletion(AlignmentPlayer AlignmentPlayer) {
        // Runs on the player's thread, and only when the cue played to its end with no stop() in
        // between.
        isPlaying = false;
    }

    @Override
    public int getPlayerDuration() {
        try {
            if (null != mediaPlayer) {
                return mediaPlayer.getDuration() + offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    @Override
    public int getPlayerCurrentTimeWithoutOffset() {
        try {
            return mediaPlayer.getCurrentTimeMills();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onPrepared(AlignmentPlayer AlignmentPlayer) {

    }

    public boolean setAudioDataSource() {
        boolean isSetDataSourceSuccess;
        // setDataSource only fixes the rate and returns true, so prepare always runs, creating the
        // track and starting the player thread idle until play().
        isSetDataSourceSuccess = mediaPlayer
                .setDataSource();

        if (isSetDataSourceSuccess) {
            mediaPlayer.prepare();
        }
        return isSetDataSourceSuccess;
    }

    public void restart() {
        try {
            // Starts only when the player's own flag is clear; that flag is separate from this
            // class's isPlaying.
            if (!this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.start();
            }
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
    }

    public void play() {
        // Set before the start attempt, so it reads true even when the player was null or already
        // playing.
        isPlaying = true;
        try {
            if (((this.mediaPlayer != null) && (!this.mediaPlayer.isPlaying()))) {
                this.mediaPlayer.start();
            }
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
    }

    public void stop() {
        try {
            if (this.mediaPlayer != null) {
                // Called from a thread other than the player's, this waits for the player thread
                // to end, since AlignmentPlayer.stop joins it.
                this.mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        isPlaying = false;
    }


    public AlignmentPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setHandler(Handler Hander) {
        this.mHander = Hander;
    }


}
