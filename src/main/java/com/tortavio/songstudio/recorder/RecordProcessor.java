/*
 * Contract for receiving recorded audio: samples arrive as short arrays or ByteBuffers with a
 * length, with separate methods for normal and paused recording, a flush for each path, a size
 * setup call and destroy to end.
 */
package com.tortavio.songstudio.recorder;

import java.nio.ByteBuffer;

public interface RecordProcessor {


    void pushAudioBufferToQueue(short[] buffer, int length);


    void pushPausedAudioBufferToQueue(short[] buffer, int length);

    void initAudioBufferSize(int maxBufferSize);

    void pushAudioByteBufferToQueue(ByteBuffer audioBuffer, int length);

    void pushPausedAudioByteBufferToQueue(ByteBuffer audioBuffer, int length);

    void flushAudioBufferToQueue();

    void flushPausedAudioBufferToQueue();

    void destroy();

}
