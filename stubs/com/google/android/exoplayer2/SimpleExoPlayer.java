package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): the player; it plays through android.media.MediaPlayer and reports the ExoPlayer states (1 idle, 2
 * buffering, 3 ready, 4 ended) and errors to its listeners.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private VideoRendererEventListener videoDebugListener;
    private AudioRendererEventListener audioDebugListener;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercentage;
    private long pendingSeekMs = -1;

    /**
     * Ignores the track selector and load control, which the library's player uses to choose
     * tracks and to decide how much to buffer.
     */
    protected SimpleExoPlayer(Context context, TrackSelector trackSelector, LoadControl loadControl) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (pendingSeekMs >= 0) {
                    mp.seekTo((int) pendingSeekMs);
                    pendingSeekMs = -1;
                }
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (videoDebugListener != null) {
                    videoDebugListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        try {
            // Any source other than ExtractorMediaSource throws ClassCastException here, whereas
            // the library prepares any MediaSource.
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            fail(e);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Listeners are told on every call, even when the flag is unchanged; the library notifies
        // only when it changes.
        notifyState();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        if (mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED)) {
            mediaPlayer.seekTo((int) positionMs);
            if (playbackState == STATE_ENDED) {
                setState(STATE_READY);
            }
        } else {
            pendingSeekMs = positionMs;
        }
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        playbackState = STATE_IDLE;
        listeners.clear();
    }

    @Override
    public long getDuration() {
        // Gives 0 while the duration is unknown, where the library gives C.TIME_UNSET.
        return mediaPlayer != null && playbackState >= STATE_READY ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null || playbackState == STATE_IDLE) {
            return pendingSeekMs >= 0 ? pendingSeekMs : 0;
        }
        return playbackState == STATE_BUFFERING ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    /**
     * Does nothing before prepare, and the holder is not reapplied to the next MediaPlayer that
     * prepare makes, unlike the library, which keeps the surface for later playback.
     */
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public void clearVideoSurface() {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Likewise lost when no MediaPlayer exists yet or when prepare replaces it, while the library
     * keeps the volume.
     */
    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    private void fail(IOException e) {
        long position = getCurrentPosition();
        releasePlayer();
        pendingSeekMs = position;
        setState(STATE_IDLE);
        for (EventListener listener : listeners) {
            listener.onPlayerError(ExoPlaybackException.createForSource(e));
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        playbackState = state;
        notifyState();
    }

    private void notifyState() {
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
