package com.tortavio.songstudio.recording.service.impl.lenovo;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.tortavio.songstudio.recording.exception.AudioConfigurationException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;

/**
 * Captures a second input (Lenovo's "wet" source, the voice with the device's own effect) as
 * 16-bit stereo bytes on its own thread and hands each read to writeAudioSamples; subclasses
 * decide where the bytes go.
 */
public abstract class LenovoAudioRecordController {

    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    private AudioRecord audioRecord;
    private int bufferSizeInBytes;
    private Thread recordThread;
    private volatile boolean isRecording = false;

    protected abstract void openOutput(String audioFileTarget) throws AudioConfigurationException;

    protected abstract void writeAudioSamples(byte[] buffer, int readSize);

    protected abstract void stopOutput();

    /**
     * Opens the given audio source and the output; throws when either cannot be opened.
     */
    public void initMetaData(int audioSource, String audioFileTarget) throws AudioConfigurationException {
        int rate = AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ;
        bufferSizeInBytes = AudioRecord.getMinBufferSize(rate, CHANNEL_CONFIG, AUDIO_FORMAT);
        if (bufferSizeInBytes <= 0) {
            throw new AudioConfigurationException();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        audioRecord = new AudioRecord(audioSource, rate, CHANNEL_CONFIG, AUDIO_FORMAT, bufferSizeInBytes);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new AudioConfigurationException();
        }
        openOutput(audioFileTarget);
    }

    public void start() throws StartRecordingException {
        if (audioRecord == null || isRecording) {
            throw new StartRecordingException();
        }
        audioRecord.startRecording();
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSizeInBytes];
                while (isRecording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    writeAudioSamples(buffer, read);
                }
            }
        }, "LenovoWetAudioRecord");
        recordThread.start();
    }

    /**
     * Waits for the last write, then closes the output and frees the input.
     */
    public void stop() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recordThread = null;
        stopOutput();
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }
}
