package com.tortavio.player.interfaces;

/**
 * Listener of a media player: state changes, errors, dropped frames and video size.
 */
public interface IMediaPlayerListener {

    /**
     * The underlying engine's playback state changed.
     */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPlayerError(Exception error);

    void onDroppedFrames(int count, long elapsedMs);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
