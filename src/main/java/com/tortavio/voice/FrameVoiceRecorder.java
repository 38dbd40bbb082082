package com.tortavio.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.tortavio.context.KTVApplication;
import com.tortavio.message.models.VoiceMessage;
import com.tortavio.speex.core.Speex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records a voice message from the microphone into a file of coded frames behind an 80-byte
 * header, on its own thread. Each frame's loudness (0 to 100) is kept for getVolume and posted to
 * the handler as {@link #MSG_VOLUME}; the end of a recording is posted as {@link #MSG_RECORDED}
 * with the message as obj. The sample rate is VoiceRecorderController.sampleRate (16000 when it is
 * not set) and samples are scaled by VoiceRecorderController.volumeScale when it is set.
 */
abstract class FrameVoiceRecorder implements IVoiceRecorder {

    public static final int MSG_VOLUME = 5001;
    public static final int MSG_RECORDED = 5002;
    static final int FRAME_SAMPLES = 160;

    private final Handler handler;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording = false;
    private volatile int volume = 0;
    private File file;
    private int sampleRate;
    private long recordedSamples;
    private VoiceMessage recordedMessage;

    FrameVoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** File name extension of the format, e.g. ".spx". */
    protected abstract String getExtension();

    @Override
    public synchronized void startRecording() {
        if (isRecording) {
            return;
        }
        sampleRate = VoiceRecorderController.sampleRate > 0 ? VoiceRecorderController.sampleRate : 16000;
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, FRAME_SAMPLES * 2));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            return;
        }
        file = new File(KTVApplication.getApplicationContext().getCacheDir(),
                "voice_" + System.currentTimeMillis() + getExtension());
        recordedSamples = 0;
        recordedMessage = null;
        audioRecord.startRecording();
        isRecording = true;
        recordThread = new Thread(new RecordThread(), "VoiceRecorder");
        recordThread.start();
    }

    /**
     * Ends the recording and finishes the file; throws when it could not be written.
     */
    @Override
    public void stopRecording() throws Exception {
        Thread thread;
        synchronized (this) {
            if (!isRecording) {
                return;
            }
            isRecording = false;
            thread = recordThread;
        }
        thread.join();
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        if (recordedMessage == null) {
            throw new IOException("voice message not written");
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(MSG_RECORDED, recordedMessage));
        }
    }

    @Override
    public int getVolume() {
        return volume;
    }

    @Override
    public VoiceMessage getRecordedMessage() {
        return recordedMessage;
    }

    @Override
    public boolean isRecording() {
        return isRecording;
    }

    class RecordThread implements Runnable {
        @Override
        public void run() {
            Speex codec = new Speex();
            codec.init(sampleRate);
            short[] frame = new short[FRAME_SAMPLES];
            byte[] coded = new byte[FRAME_SAMPLES];
            float scale = VoiceRecorderController.volumeScale > 0 ? VoiceRecorderController.volumeScale : 1f;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                out.seek(Speex.HEADER_SIZE);
                int filled = 0;
                while (isRecording) {
                    int read = audioRecord.read(frame, filled, FRAME_SAMPLES - filled);
                    if (read <= 0) {
                        Thread.yield();
                        continue;
                    }
                    filled += read;
                    if (filled < FRAME_SAMPLES) {
                        continue;
                    }
                    filled = 0;
                    long sum = 0;
                    for (int i = 0; i < FRAME_SAMPLES; i++) {
                        int s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, frame[i] * scale));
                        frame[i] = (short) s;
                        sum += (long) s * s;
                    }
                    volume = (int) Math.min(100, Math.sqrt((double) sum / FRAME_SAMPLES) * 100 / 8192);
                    if (handler != null) {
                        handler.sendMessage(handler.obtainMessage(MSG_VOLUME, volume, 0));
                    }
                    out.write(coded, 0, codec.encode(frame, coded));
                    recordedSamples += FRAME_SAMPLES;
                }
                byte[] header = new byte[Speex.HEADER_SIZE];
                int size = codec.close(header);
                out.seek(0);
                out.write(header, 0, size);
                VoiceMessage message = new VoiceMessage();
                message.setLocalPath(file.getAbsolutePath());
                message.setDuration((int) (recordedSamples * 1000 / sampleRate));
                recordedMessage = message;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
