/*
 * Native bindings for a subscriber play queue: init sizes it, consume fills short sample arrays,
 * and the getters report queue size, position and discards.
 */
package com.tortavio.songstudio.live.receiver;

import com.tortavio.songstudio.SongstudioInitor;

public class LiveSubscriberPacketConsumer {

    static{
        SongstudioInitor.loadSongstudioLibrary();
    }

    public native int init(int playBufferSize);

    public native void stop();

    public native int consume(short[] buffer);

    public native int getQueueSize();

    public native float getLastConsumePosition();

    public native long getDiscardSampleSize();
}
