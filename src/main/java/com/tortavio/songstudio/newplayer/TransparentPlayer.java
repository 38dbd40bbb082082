/*
 * Plays sound sources through native code. play assigns an id, wraps the URL in a
 * TransparentPlayerDecoder and registers it with addSource. When the decoder completes, its
 * handler removes that source and then notifies the listener with the same id.
 */
package com.tortavio.songstudio.newplayer;

import android.media.MediaPlayer;
import android.view.Surface;

public class TransparentPlayer {


    public native void addSource(TransparentPlayerDecoder decoder, int soundId);

    public native void init();

    public native void setSurface(Surface surface);

    public native void removeSource(int soundId);

    public native void stop();

    public native void destroy();


    private OnPlayEndListerer onEndListener;

    /**
     * Static, so ids start at 0 and increase by one per play call across all instances.
     */
    private static int counter = 0;
    public int play(String url) {

        final int soundId = TransparentPlayer.counter;
        TransparentPlayer.counter += 1;

        final TransparentPlayerDecoder decoder = new TransparentPlayerDecoder(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The source is removed before the listener is told, so the listener runs after
                // the id is already unregistered.
                removeSource(soundId);
                if (null != onEndListener) {
                    onEndListener.onPlayEnd(soundId);
                }
            }
        });
        decoder.setmUrl(url);

        addSource(decoder, soundId);
        return soundId;
    }

    public void setPlayOnEndListener(OnPlayEndListerer listener) {
        this.onEndListener = listener;
    }

    public static interface OnPlayEndListerer{
        void onPlayEnd(int soundId);
    }

}
