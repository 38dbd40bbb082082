package com.tortavio.songstudio.engine;

import com.tortavio.songstudio.recorder.RecordProcessor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the native songstudio recording engine's sink, which can't be had: writes the
 * voice the recorder captures while recording (not while paused) into the vocal PCM file and, at
 * the end, a WAV copy; without vocal processing, scoring files or live publishing. Samples pushed
 * before a file is opened are dropped.
 */
public class VocalFileRecordProcessor implements RecordProcessor {

    private WavWriter pcm;
    private WavWriter wav;
    private int maxBufferSize;
    private long recordedSamples;
    private short[] fromBytes = new short[0];

    /**
     * Opens the outputs of a take; a null or empty WAV path writes the PCM file alone.
     */
    public synchronized void open(String pcmPath, String wavPath, int sampleRate) throws IOException {
        close();
        recordedSamples = 0;
        pcm = new WavWriter(pcmPath, sampleRate, 1, false);
        if (wavPath != null && wavPath.trim().length() > 0) {
            wav = new WavWriter(wavPath, sampleRate, 1, true);
        }
    }

    /**
     * Finishes the files of the current take.
     */
    public synchronized void close() {
        try {
            if (pcm != null) {
                pcm.close();
            }
            if (wav != null) {
                wav.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        pcm = null;
        wav = null;
    }

    public synchronized long getRecordedSamples() {
        return recordedSamples;
    }

    @Override
    public synchronized void pushAudioBufferToQueue(short[] buffer, int length) {
        if (pcm == null || length <= 0) {
            return;
        }
        try {
            pcm.write(buffer, 0, length);
            if (wav != null) {
                wav.write(buffer, 0, length);
            }
            recordedSamples += length;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Voice captured while paused is not part of the take.
     */
    @Override
    public void pushPausedAudioBufferToQueue(short[] buffer, int length) {
    }

    @Override
    public void initAudioBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }

    @Override
    public synchronized void pushAudioByteBufferToQueue(ByteBuffer audioBuffer, int length) {
        if (fromBytes.length < length) {
            fromBytes = new short[Math.max(length, maxBufferSize)];
        }
        ByteBuffer b = audioBuffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        b.position(0);
        for (int i = 0; i < length; i++) {
            fromBytes[i] = b.getShort();
        }
        pushAudioBufferToQueue(fromBytes, length);
    }

    @Override
    public void pushPausedAudioByteBufferToQueue(ByteBuffer audioBuffer, int length) {
    }

    /**
     * Every push is written at once, so nothing waits in a queue.
     */
    @Override
    public void flushAudioBufferToQueue() {
    }

    @Override
    public void flushPausedAudioBufferToQueue() {
    }

    /**
     * The recorder lets go of the sink at the end of the take, which finishes its files.
     */
    @Override
    public void destroy() {
        close();
    }
}
