package com.tortavio.songstudio.recording.camera.preview;

import android.media.MediaPlayer;

/**
 * Plays the other singer's video of a duet next to the camera preview.
 */
public class DuetPlayer {

    private MediaPlayer mediaPlayer;

    public DuetPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Stops and frees the player; later calls do nothing.
     */
    public void destroy() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
