/*
 * Reads microphone input through the inherited AudioRecord, and the hasVocal flag, shared by both
 * read overrides, chooses the target buffer. While hasVocal is true, data goes into the caller's
 * buffer; otherwise reads go into a private scratch array, so the caller's buffer keeps its old
 * contents. Only the eager instance returned by getInstance exists.
 */
package com.tortavio.songstudio.recording.service.impl;

import android.media.AudioRecord;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * 短视频录音单例：无人声时仍读取录音数据，但读入 mockAudioSamples 后丢弃。
 */

public class ShortVideoAudioRecordRecorderServiceImpl extends AudioRecordRecorderServiceImpl {

    private static final ShortVideoAudioRecordRecorderServiceImpl instance = new ShortVideoAudioRecordRecorderServiceImpl();

    /**
     * Allocated lazily at the size of the first read made without vocal, then reused for later
     * reads.
     */
    private short[] mockAudioSamples = null;
    private boolean hasVocal = false;

    private ShortVideoAudioRecordRecorderServiceImpl() {

    }

    public static ShortVideoAudioRecordRecorderServiceImpl getInstance() {

        return instance;
    }

    public void setHasVocal(boolean hasVocal) {
        this.hasVocal = hasVocal;
    }

    @Override
    protected int getAudioRecordBuffer(int samplesNumberToRead, short[] mAudioRecordBuffer) {

        int samplesNumberRead = 0;

        if (audioRecord != null) {

            // Either branch consumes the same amount of input, so the recorder keeps pace in both
            // modes.
            if (hasVocal) {

                samplesNumberRead = audioRecord.read(
                        mAudioRecordBuffer, 0, samplesNumberToRead);
            } else {

                if (mockAudioSamples == null) {
                    mockAudioSamples = new short[samplesNumberToRead];
                }

                samplesNumberRead = audioRecord.read(
                        mockAudioSamples, 0, samplesNumberToRead);

            }
        }

        // Returns 0 when no AudioRecord exists; any negative error code from read is passed
        // through as is.
        return samplesNumberRead;
    }

    @Override
    protected int getAudioRecordByteBuffer(int samplesNumberToRead, ByteBuffer byteBuffer) {
        int samplesNumberRead = 0;

        if (audioRecord != null) {

            ((Buffer) byteBuffer).position(0);

            // Here samplesNumberToRead is a byte count: the ByteBuffer read returns bytes, and >>1
            // turns them into 16-bit samples, so 2048 bytes gives 1024.
            if (hasVocal) {

                samplesNumberRead = (audioRecord.read(
                        byteBuffer, samplesNumberToRead)) >> 1;
            } else {

                if (mockAudioSamples == null) {
                    mockAudioSamples = new short[samplesNumberToRead >> 1];
                }

                // Reads samplesNumberToRead>>1 shorts directly, so the result is already in
                // samples and matches the vocal branch's units.
                samplesNumberRead = audioRecord.read(
                        mockAudioSamples, 0, samplesNumberToRead >> 1);
            }
        }

        return samplesNumberRead;
    }


}
