/*
 * Drives one system MediaPlayer and mirrors its life in the state field. prepare resets the
 * player, sets the source and prepares asynchronously (state 2); onPrepared moves to 3 and starts
 * playback if playWhenReady is set; onCompletion moves to 4. Every state change goes through
 * setState, which tells listeners only when the state or playWhenReady differ from what they last
 * heard. Errors from the system player or from setDataSource end in onError, which drops to idle
 * and reports them as an IOException.
 */
package com.tortavio.plugin.cbmediaplayer.system;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.player.interfaces.IMediaPlayerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Contract.Player over the system MediaPlayer. States use the codes the other players use: 1 idle,
 * 2 buffering, 3 ready, 4 ended.
 */
public class MediaPlayerImpl implements Contract.Player, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "MediaPlayerImpl";

    private final MediaPlayer player = new MediaPlayer();
    private final List<IMediaPlayerListener> listeners = new ArrayList<>();
    private Uri dataSource;
    private Surface surface;
    private int state = 1;
    private int reportedState = 1;
    private boolean reportedPlayWhenReady;
    private int bufferPercentage;
    private boolean playWhenReady;
    private boolean muted;
    private float volume = 1f;

    public MediaPlayerImpl() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
    }

    /**
     * Sets the source and starts preparing; openPreview starts playing once prepared.
     */
    @Override
    public void prepare(Uri uri, boolean openPreview) {
        dataSource = uri;
        playWhenReady = openPreview;
        try {
            player.reset();
            player.setDataSource(KTVApplication.getApplicationContext(), uri);
            prepareAsync();
        } catch (IOException e) {
            // A source that can't be opened is reported as an I/O error through the same path as
            // the system player's own errors.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    /**
     * The system player has one way of drawing; the mode is not used.
     */
    @Override
    public void setRenderMode(int mode) {
    }

    @Override
    public void start() {
        playWhenReady = true;
        // Before preparation ends, only playWhenReady is recorded and onPrepared starts playback;
        // from state 4 the system player starts again from the beginning.
        if (state == 3 || state == 4) {
            player.start();
            setState(3);
        }
    }

    @Override
    public void stop() {
        playWhenReady = false;
        // Calling stop on an idle system player raises an error, so it is skipped in state 1.
        if (state != 1) {
            player.stop();
        }
        setState(1);
    }

    @Override
    public void reset() {
        playWhenReady = false;
        player.reset();
        dataSource = null;
        setState(1);
    }

    @Override
    public void release() {
        // Listeners are cleared without a final state report, and the system player can't be used
        // after release.
        player.release();
        listeners.clear();
        state = 1;
    }

    @Override
    public boolean isPlaying() {
        return state == 3 && player.isPlaying();
    }

    @Override
    public void pause() {
        playWhenReady = false;
        if (isPlaying()) {
            player.pause();
        }
        // The state is unchanged but playWhenReady is now false, so listeners hear (false, state)
        // once; a second pause reports nothing.
        setState(state);
    }

    @Override
    public void seekTo(int milliseconds) {
        // Seeks made before preparation ends are dropped, not kept for later.
        if (state == 3 || state == 4) {
            player.seekTo(milliseconds);
        }
    }

    @Override
    public void prepareAsync() {
        setState(2);
        player.prepareAsync();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
        surface = holder != null ? holder.getSurface() : null;
    }

    @Override
    public int getDuration() {
        return state == 3 || state == 4 ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return state == 1 ? 0 : player.getCurrentPosition();
    }

    @Override
    public void addListener(IMediaPlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(IMediaPlayerListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Uri getDataSource() {
        return dataSource;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        // While muted, the new volume is only stored and setMuted(false) applies it:
        // setVolume(0.5f) while muted plays at 0.5 once unmuted.
        if (!muted) {
            player.setVolume(volume, volume);
        }
    }

    @Override
    public List<IMediaPlayerListener> getListeners() {
        // The live list is returned, so callers change the listeners directly.
        return listeners;
    }

    @Override
    public void setMuted(boolean removeSound) {
        muted = removeSound;
        float v = removeSound ? 0f : volume;
        player.setVolume(v, v);
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (playWhenReady) {
            player.start();
        }
        setState(3);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playWhenReady = false;
        setState(4);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        KTVLog.e(TAG, "error " + what + "/" + extra);
        // The state is set directly, so listeners hear the error but no state change.
        state = 1;
        Exception error = new IOException("MediaPlayer error " + what + "/" + extra);
        // Listeners are notified from a copy, so one can remove itself during its callback.
        for (IMediaPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
        // Returning true marks the error handled, so the system player does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (IMediaPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    /**
     * Listeners hear only changes of the state or of playWhenReady, as from the ExoPlayer back end.
     */
    private void setState(int newState) {
        state = newState;
        // For example, prepare with openPreview true reports (true, 2), onPrepared reports (true,
        // 3), and start() while already playing reports nothing.
        if (newState == reportedState && playWhenReady == reportedPlayWhenReady) {
            return;
        }
        reportedState = newState;
        reportedPlayWhenReady = playWhenReady;
        for (IMediaPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, newState);
        }
    }
}
