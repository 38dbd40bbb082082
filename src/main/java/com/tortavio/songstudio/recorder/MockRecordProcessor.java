/*
 * An empty RecordProcessor: every method accepts its arguments and does nothing, so pushed buffers
 * are dropped and the flush and destroy calls have no effect. It meets the interface wherever
 * captured audio does not need to be kept.
 */
package com.tortavio.songstudio.recorder;

import java.nio.ByteBuffer;

public class MockRecordProcessor implements RecordProcessor {

    @Override
    public void pushAudioBufferToQueue(short[] buffer, int length) {

    }


    @Override
    public void pushPausedAudioBufferToQueue(short[] buffer, int length) {

    }

    @Override
    public void initAudioBufferSize(int maxBufferSize) {

    }

    @Override
    public void pushAudioByteBufferToQueue(ByteBuffer audioBuffer, int length) {

    }

    @Override
    public void pushPausedAudioByteBufferToQueue(ByteBuffer audioBuffer, int length) {

    }


    @Override
    public void flushAudioBufferToQueue() {

    }

    @Override
    public void flushPausedAudioBufferToQueue() {

    }

    @Override
    public void destroy() {

    }
}
