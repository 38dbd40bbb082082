/*
 * Declares the player operations and queries that the work pages use. These cover preparing and
 * playing a source, moving through the list, seeking and reading the position and duration,
 * binding a video surface, and registering listeners.
 */
package com.tortavio.player.interfaces;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortavio.models.UserWork;

import java.util.List;

/**
 * The older media player interface of the work pages; PlayerCtrlImpl puts a TortavioPlayer behind
 * it.
 */
public interface IMediaPlayer {

    @Deprecated
    void setUserWork(UserWork work);

    UserWork getUserWork();

    void stop();

    void pause();

    void prepare(Uri uri, boolean afterRelease);

    Uri getDataSource();

    void playNext();

    void playPrevious();

    void release();

    /** Position in milliseconds. */
    void seekTo(int position);

    int getCurrentPosition();

    int getDuration();

    int getBufferPercentage();

    void setDisplay(SurfaceHolder holder);

    Surface getSurface();

    void reset();

    /**
     * Registered listeners receive IMediaPlayerListener's state, error, dropped-frame and
     * video-size events, and getListeners returns the ones registered.
     */
    void addListener(IMediaPlayerListener listener);

    void removeListener(IMediaPlayerListener listener);

    List<IMediaPlayerListener> getListeners();

    boolean isPlaying();

    long getPlayedTime();

    boolean isPlayingNow();

    int getState();

    boolean isMuted();

    void setAutoPlay(boolean autoPlay);

    void setVolume(float volume);
}
