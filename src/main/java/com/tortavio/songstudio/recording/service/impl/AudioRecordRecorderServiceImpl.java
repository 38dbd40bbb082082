package com.tortavio.songstudio.recording.service.impl;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.recorder.RecordProcessor;
import com.tortavio.songstudio.recording.RecordExtraMetaData;
import com.tortavio.songstudio.recording.exception.AudioConfigurationException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.scoring.ScoringType;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Shared microphone recorder: 16-bit mono at {@link #SAMPLE_RATE_IN_HZ} from an AudioRecord, read
 * on its own thread and pushed to the engine's RecordProcessor (while paused, to its paused queue).
 * When scoring is on, each buffer's loudness and pitch are kept against the player's clock for
 * getRenderData.
 */
public class AudioRecordRecorderServiceImpl implements RecorderService {

    public static int SAMPLE_RATE_IN_HZ = 44100;
    protected static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    protected static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    /** Score frames kept for getRenderData. */
    private static final int SCORE_HISTORY = 64;

    private static final AudioRecordRecorderServiceImpl instance = new AudioRecordRecorderServiceImpl();

    protected AudioRecord audioRecord;
    protected int bufferSizeInBytes = 0;
    protected RecordProcessor recordProcessor;

    private Thread recordThread;
    private volatile boolean isStart = false;
    private volatile boolean isPaused = false;

    private PlayerService scorePlayer;
    private ScoringType scoringType;
    private volatile boolean isDestroyScoreProcessor = false;
    private final long[] scoreTimes = new long[SCORE_HISTORY];
    private final float[] scorePitches = new float[SCORE_HISTORY];
    private final float[] scoreLevels = new float[SCORE_HISTORY];
    private int scoreCount = 0;

    protected AudioRecordRecorderServiceImpl() {
    }

    public static AudioRecordRecorderServiceImpl getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier AudioRecord; throws when the microphone cannot be opened.
     */
    @Override
    public void initMetaData(RecordExtraMetaData metaData) throws AudioConfigurationException {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT);
        if (bufferSizeInBytes <= 0) {
            throw new AudioConfigurationException();
        }
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG,
                AUDIO_FORMAT, bufferSizeInBytes);
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            throw new AudioConfigurationException();
        }
    }

    @Override
    public synchronized void initScoring(PlayerService playerService, ScoringType scoringType) {
        this.scorePlayer = playerService;
        this.scoringType = scoringType;
        this.isDestroyScoreProcessor = false;
        scoreCount = 0;
    }

    /**
     * The breath guide is worked out by the engine from the vocal stream; the recorder has nothing
     * to set up for it.
     */
    @Override
    public void initSmartGuide() {
    }

    @Override
    public boolean initAudioRecorderProcessor() {
        if (audioRecord == null) {
            return false;
        }
        recordProcessor = Songstudio.getInstance().getRecordProcessor();
        recordProcessor.initAudioBufferSize(bufferSizeInBytes / 2);
        return true;
    }

    @Override
    public void destoryAudioRecorderProcessor() {
        if (recordProcessor != null) {
            recordProcessor.destroy();
            recordProcessor = null;
        }
        synchronized (this) {
            scoringType = null;
            scorePlayer = null;
        }
    }

    @Override
    public void start() throws StartRecordingException {
        if (isStart) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (Exception e) {
            throw new StartRecordingException();
        }
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new StartRecordingException();
        }
        isPaused = false;
        isStart = true;
        recordThread = new Thread(new RecordThread(), "AudioRecordRecorderThread");
        recordThread.start();
    }

    /**
     * Ends the capture thread after its last buffer has been handed on, then frees the microphone.
     */
    @Override
    public void stop() {
        if (!isStart) {
            return;
        }
        isStart = false;
        try {
            if (recordThread != null && recordThread != Thread.currentThread()) {
                recordThread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        recordThread = null;
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void pause() {
        isPaused = true;
    }

    @Override
    public void continueRecord() {
        isPaused = false;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public boolean isStart() {
        return isStart;
    }

    @Override
    public int getSampleRate() {
        return SAMPLE_RATE_IN_HZ;
    }

    @Override
    public int getAudioBufferSize() {
        return bufferSizeInBytes;
    }

    /**
     * The voice reaches the engine one capture buffer late, e.g. 3528 bytes of 16-bit mono at
     * 44100 Hz are 40 ms; the player time does not change that.
     */
    @Override
    public int getLatency(int playerTimeMills) {
        return (int) (bufferSizeInBytes / 2 * 1000L / SAMPLE_RATE_IN_HZ);
    }

    /**
     * Writes the newest frame scored at or before timeMills: dst[0] is the pitch in Hz (PITCH) or
     * the level (VOLUME), dst[1] if present the level from 0 to 1. Leaves dst alone when nothing
     * is scored yet.
     */
    @Override
    public synchronized void getRenderData(long timeMills, float[] dst) {
        if (dst == null || dst.length == 0 || scoreCount == 0) {
            return;
        }
        int found = -1;
        int first = Math.max(0, scoreCount - SCORE_HISTORY);
        for (int n = scoreCount - 1; n >= first; n--) {
            int i = n % SCORE_HISTORY;
            if (scoreTimes[i] <= timeMills) {
                found = i;
                break;
            }
        }
        if (found < 0) {
            return;
        }
        dst[0] = scoringType == ScoringType.VOLUME ? scoreLevels[found] : scorePitches[found];
        if (dst.length > 1) {
            dst[1] = scoreLevels[found];
        }
    }

    @Override
    public synchronized void resetScoreProcessor() {
        scoreCount = 0;
    }

    @Override
    public void setDestroyScoreProcessorFlag(boolean flag) {
        isDestroyScoreProcessor = flag;
    }

    @Override
    public synchronized boolean isAllowScoreProcess() {
        return scoringType != null && !isDestroyScoreProcessor;
    }

    /**
     * Reads up to samplesNumberToRead shorts into the buffer; returns the count read.
     */
    protected int getAudioRecordBuffer(int samplesNumberToRead, short[] mAudioRecordBuffer) {
        if (audioRecord == null) {
            return 0;
        }
        return audioRecord.read(mAudioRecordBuffer, 0, samplesNumberToRead);
    }

    /**
     * Reads samplesNumberToRead bytes into the buffer from position 0; returns the 16-bit samples
     * read.
     */
    protected int getAudioRecordByteBuffer(int samplesNumberToRead, ByteBuffer byteBuffer) {
        if (audioRecord == null) {
            return 0;
        }
        ((Buffer) byteBuffer).position(0);
        return audioRecord.read(byteBuffer, samplesNumberToRead) >> 1;
    }

    private synchronized void score(short[] samples, int count) {
        if (scoringType == null || isDestroyScoreProcessor || scorePlayer == null || count <= 0) {
            return;
        }
        long sum = 0;
        int crossings = 0;
        for (int i = 0; i < count; i++) {
            sum += (long) samples[i] * samples[i];
            if (i > 0 && (samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        int i = scoreCount % SCORE_HISTORY;
        scoreTimes[i] = scorePlayer.getPlayerCurrentTimeMills();
        scoreLevels[i] = (float) (Math.sqrt((double) sum / count) / Short.MAX_VALUE);
        // Two zero crossings per period: 200 crossings in 441 samples at 44100 Hz is 10000 Hz.
        scorePitches[i] = crossings * SAMPLE_RATE_IN_HZ / 2f / count;
        scoreCount++;
    }

    class RecordThread implements Runnable {
        @Override
        public void run() {
            short[] buffer = new short[bufferSizeInBytes / 2];
            while (isStart) {
                int read = getAudioRecordBuffer(buffer.length, buffer);
                if (read <= 0) {
                    Thread.yield();
                    continue;
                }
                RecordProcessor processor = recordProcessor;
                if (processor == null) {
                    continue;
                }
                if (isPaused) {
                    processor.pushPausedAudioBufferToQueue(buffer, read);
                } else {
                    processor.pushAudioBufferToQueue(buffer, read);
                    score(buffer, read);
                }
            }
            RecordProcessor processor = recordProcessor;
            if (processor != null) {
                processor.flushAudioBufferToQueue();
            }
        }
    }
}
