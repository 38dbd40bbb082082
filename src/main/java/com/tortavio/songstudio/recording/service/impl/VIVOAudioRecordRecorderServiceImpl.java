/*
 * Singleton recorder whose two read overrides wrap the inherited AudioRecord reads in a catch for
 * all exceptions. A read that throws is printed and reported as 0 samples instead of propagating
 * to the caller.
 */
package com.tortavio.songstudio.recording.service.impl;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VIVOAudioRecordRecorderServiceImpl extends AudioRecordRecorderServiceImpl {

    private static final VIVOAudioRecordRecorderServiceImpl instance = new VIVOAudioRecordRecorderServiceImpl();

    private VIVOAudioRecordRecorderServiceImpl() {

    }

    public static VIVOAudioRecordRecorderServiceImpl getInstance() {
        return instance;
    }

    @Override
    protected int getAudioRecordBuffer(int samplesNumberToRead, short[] mAudioRecordBuffer) {

        // Stays 0 when there is no AudioRecord or when read throws.
        int samplesNumberRead = 0;

        try {
            if (this.audioRecord != null) {
                samplesNumberRead = this.audioRecord.read(
                        mAudioRecordBuffer, 0, samplesNumberToRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return samplesNumberRead;
    }

    @Override
    protected int getAudioRecordByteBuffer(int samplesNumberToRead, ByteBuffer byteBuffer) {
        int samplesNumberRead = 0;

        try {
            // The position is reset to 0, so the recorded bytes are written from the start of the
            // buffer.
            if (this.audioRecord != null) {
                ((Buffer) byteBuffer).position(0);
                // read returns bytes, and >>1 converts them to 16-bit samples, so 960 bytes gives
                // 480.
                samplesNumberRead = (this.audioRecord.read(byteBuffer,
                        samplesNumberToRead)) >> 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return samplesNumberRead;
    }

}
