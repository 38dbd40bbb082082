/*
 * Forwards every View callback to an optional delegate, so callers can pass null or a real View
 * and then invoke callbacks without checking. Each override tests the delegate for null and
 * otherwise passes its arguments through unchanged. With a null delegate every callback is a
 * no-op. The delegate is fixed at construction.
 */
package com.tortavio.plugin.cbmediaplayer;

import android.support.annotation.Nullable;

public class DefaultTortavioPlayerView implements Contract.View {

    /**
     * Set only by the constructor and may be null, which is why every override tests it before
     * use.
     */
    private Contract.View delegate;

    /**
     * Passing null gives a view that silently drops all callbacks; there is no way to attach a
     * delegate later.
     */
    public DefaultTortavioPlayerView(@Nullable Contract.View delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onItemPrepared(PlayListItem item) {
        if (delegate != null) {
            delegate.onItemPrepared(item);
        }
    }

    @Override
    public void onProgress(PlayProgress progress) {
        if (delegate != null) {
            delegate.onProgress(progress);
        }
    }

    @Override
    public void onPlayingChanged(boolean playWhenReady) {
        if (delegate != null) {
            delegate.onPlayingChanged(playWhenReady);
        }
    }

    @Override
    public void onBufferingStart() {
        if (delegate != null) {
            delegate.onBufferingStart();
        }
    }

    @Override
    public void onBufferingEnd() {
        if (delegate != null) {
            delegate.onBufferingEnd();
        }
    }

    @Override
    public void onCompletion() {
        if (delegate != null) {
            delegate.onCompletion();
        }
    }

    @Override
    public void onItemChanged(PlayListItem item) {
        if (delegate != null) {
            delegate.onItemChanged(item);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (delegate != null) {
            delegate.onError(error);
        }
    }

    @Override
    public void onMessage(String what, String extra) {
        if (delegate != null) {
            delegate.onMessage(what, extra);
        }
    }

    /**
     * mPlaybackState is handed on exactly as received, with no mapping to other values.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int mPlaybackState) {
        if (delegate != null) {
            delegate.onStateChanged(playWhenReady, mPlaybackState);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (delegate != null) {
            delegate.onFailure(e);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (delegate != null) {
            delegate.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onBufferUpdate(int percent, long total) {
        // Both values pass through as given; the percent is not clamped or checked here.
        if (delegate != null) {
            delegate.onBufferUpdate(percent,total);
        }
    }

}
