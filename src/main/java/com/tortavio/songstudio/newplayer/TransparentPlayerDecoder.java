package com.tortavio.songstudio.newplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One transparent animation the native TransparentPlayer draws: the video at mUrl, decoded by a
 * MediaPlayer that starts once prepared and reports its end to the given listener.
 */
public class TransparentPlayerDecoder {

    private final MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer mediaPlayer;
    private String mUrl;

    public TransparentPlayerDecoder(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Sets the video and starts preparing it; a source that can't be opened counts as played.
     */
    public void setmUrl(String url) {
        this.mUrl = url;
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(onCompletionListener);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
            onCompletionListener.onCompletion(mediaPlayer);
        }
    }

    public String getmUrl() {
        return mUrl;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
