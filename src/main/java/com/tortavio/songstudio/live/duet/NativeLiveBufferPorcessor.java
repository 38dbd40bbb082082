/*
 * Wraps a native audio queue: start launches the native consumer with the channel layout and
 * sample rate, pushByteBufferToQueue feeds it buffers along with the stored handle, and
 * stopProcessor stops it.
 */
package com.tortavio.songstudio.live.duet;

import com.tortavio.songstudio.SongstudioInitor;

import java.nio.ByteBuffer;

public class NativeLiveBufferPorcessor {
    static {
        // The native methods below need the library loaded before their first use.
        SongstudioInitor.loadSongstudioLibrary();
    }

    private int handle;

    public void initProcessor(int queueSize){

    }

    public void start(int channelType, int channelCount,int sampleRate){
        startConsumer(channelType,channelCount,sampleRate);
    }

    public void pushByteBufferToQueue(ByteBuffer byteBuffer,int len){
        pushByteBufferToQueue(handle,byteBuffer,len);
    }

    public void stopProcessor(){
        stop();
    }

    private native int startConsumer(int channelType, int channelCount,int sampleRate);
    private native int pushByteBufferToQueue(int handle, ByteBuffer byteBuffer, int len);
    private native void stop();
}
