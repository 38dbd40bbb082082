/*
 * Declares the contracts the player plugin is built on. TortavioPlayer is the playlist-level
 * controller. PlayListProvider supplies the items and reports fetching to a
 * PlayListItemFetchListener. View receives playback callbacks, VideoView hands out a
 * SurfaceHolder, and Player is the low-level engine. In the shown code, ProgressCounter polls a
 * Player and pushes progress, buffering and playing changes to a View, while PlayerState wraps a
 * Player for read-only queries.
 */
package com.tortavio.plugin.cbmediaplayer;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortavio.player.interfaces.IMediaPlayerListener;

import java.util.List;

public interface Contract {

    interface TortavioPlayer {

        PlayListProvider getPlayList();

        void setPlayList(PlayListProvider playList, boolean autoPlay);

        void setAutoPlay(boolean autoPlay);

        boolean isPlayingNow();

        void setView(View view);

        void removeView(View view);

        void setVideoView(VideoView videoView);

        void playNext();

        void playPrevious();

        void play();

        void pause();

        void stop();

        void reset();

        /**
         * The position is a fraction of the duration, not milliseconds; PlayerCtrlImpl divides its
         * millisecond argument by Player.getDuration before calling this.
         */
        void seekTo(float position);

        void setRepeatMode(int mode);

        void setVolume(float volume);

        void release();

        PlayerState getState();
    }

    interface PlayListProvider {

        void attach(TortavioPlayer player);

        PlayListItem getCurrentItem();

        int getSize();

        void addFetchListener(PlayListItemFetchListener listener);

        void removeFetchListener(PlayListItemFetchListener listener);

        void reload();

    }

    interface PlayListItemFetchListener {

        void onFetchStart();

        void onFetchSuccess(PlayListItem item);

        void onFetchFailed(Throwable error);

    }

    interface View {

        void onItemPrepared(PlayListItem item);

        void onProgress(PlayProgress progress);

        void onPlayingChanged(boolean playWhenReady);

        void onBufferingStart();

        void onBufferingEnd();

        void onCompletion();

        void onStateChanged(boolean playWhenReady, int mPlaybackState);

        void onItemChanged(PlayListItem item);

        void onError(Throwable error);

        void onFailure(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onBufferUpdate(int percent, long total);

        void onMessage(String what, String extra);
    }

    interface VideoView {
        SurfaceHolder getSurfaceHolder();
    }

    interface Player {
        void prepare(Uri uri, boolean openPreview);

        void setRenderMode(int mode);

        void start();

        void stop();

        void reset();

        void release();

        boolean isPlaying();

        void pause();

        /**
         * Takes milliseconds, unlike TortavioPlayer.seekTo, which takes a float fraction.
         */
        void seekTo(int milliseconds);

        void prepareAsync();

        void setDisplay(SurfaceHolder holder);

        /**
         * PlayerState and PlayProgress fall back to 1 when no player exists, and ProgressCounter
         * reports progress only when this is above 0.
         */
        int getDuration();

        int getCurrentPosition();

        void addListener(IMediaPlayerListener listener);

        void removeListener(IMediaPlayerListener listener);

        Uri getDataSource();

        /**
         * PlayProgress.fromPlayer multiplies this by getDuration and divides by 100 to get
         * buffered milliseconds, so a value from 0 to 100 is expected.
         */
        int getBufferPercentage();

        void setVolume(float volume);

        List<IMediaPlayerListener> getListeners();

        void setMuted(boolean removeSound);

        /**
         * ProgressCounter reports progress only in state 3, treats 3 and 4 as not buffering, and
         * leaves buffering untouched in state 1; PlayerState returns 1 when there is no player.
         */
        int getState();

        boolean isMuted();

        Surface getSurface();

    }
}
