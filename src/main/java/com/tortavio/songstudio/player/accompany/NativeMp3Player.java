/*
 * Streams decoded accompaniment audio, either an MP3 with an optional plug-in source or raw
 * recorded PCM mixed with music, through an Android AudioTrack from a dedicated player thread, and
 * reports the playback position in milliseconds. Callers configure a source with setDataSource or
 * setAdditionVideoDataSource, then call prepare to build the track and start the thread, then
 * start to release the thread into playback. Pause and seek requests are passed to the thread
 * through volatile flags and a concurrent seek queue, and the position fields are guarded by
 * pauseObject. After a seek, a timer task waits until playback reaches a target sample count and
 * then resumes video encoding and vocal detection. stop ends the thread, joins it and releases the
 * tracks.
 */
package com.tortavio.songstudio.player.accompany;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.decoder.Mp3Decoder;
import com.tortavio.songstudio.recording.MusicSourceFlag;
import com.tortavio.songstudio.recording.camera.preview.VideoRecordingPreviewService;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;
import com.tortavio.songstudio.recording.shortvideo.PlaySpeeds;
import com.tortavio.songstudio.video.encoder.HWEncoderServerBlackListHelper;

import java.io.File;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeMp3Player {
    public static final String TAG = "NativeMp3Player";

    protected static final int CHANNEL_PER_FRAME = 2;
    protected static final int BITS_PER_CHANNEL = 16;
    protected static final int BITS_PER_BYTE = 8;
    /**
     * Counted in 16-bit samples, not bytes. It is static, so the last metadata initializer to run
     * sets it for every instance. PlayerThread sizes its buffers from it when the thread starts,
     * so a source must be configured before prepare.
     */
    protected static int DECODE_BUFFER_SIZE = 8192 * 2;

    protected Thread playerThread;
    protected Mp3Decoder decoder;
    protected AudioTrack audioTrack;
    protected AudioTrack fakeAudioTrack;
    protected Handler handler;

    protected static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    protected static int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    protected int sampleRateInHz = -1;
    protected int audioStreamType = -1;

    protected PlayerService.OnCompletionListener onCompletionListener = null;

    protected int duration = 0;
    /**
     * Raised by the player thread when a decoder read or a track write takes too long;
     * hasPlayBreak reports a break once it reaches three.
     */
    protected int hasBreakCount = 0;

    protected volatile boolean isStop = false;
    protected volatile boolean isPause = false;
    protected volatile boolean isPlaying = false;

    /**
     * Lock that keeps isPause checks and the position fields below consistent, so
     * getCurrentTimeMills never reads a half-updated pause snapshot or seek base.
     */
    protected Object pauseObject = new Object();

    protected volatile int seekBaseMillsTime = 0;// 播放器每次seek完后更新
    protected volatile long audioTrackBaseHeadPosition = 0;// 播放器每次seek完后更新
    protected volatile long pausedTimeMills = 0;// 播放器暂停时更新


    /**
     * Each entry holds start, end and expected time in seconds. Only the player thread's pause
     * branch drains the queue, which is why seeks are accepted only while paused.
     */
    protected Queue<float[]> seekQ = new ConcurrentLinkedQueue<float[]>();

    protected RecorderService.RecordMode recordMode;
    protected VideoRecordingPreviewService videoRecordingPreviewService;//仅仅用于视频伴奏开始的同时，控制视频是否开始录制

    protected String additionVideoAudioPCMFilePath = "";

    protected boolean isStartOffset = false;
    /**
     * Interleaved sample count, frames times two channels, that the playback position must reach
     * before the monitor task resumes video encoding and vocal detection.
     */
    protected long targetSampleCnt = 0;
    /**
     * Gate for reachTargetSampleCnt: it is set when a monitor task starts and cleared once the
     * target is reached, so the task fires its resume actions once.
     */
    protected boolean isInPlaySeekPrelude = false;
    /**
     * Makes video encoding and vocal detection pause only once per pause, however many silent loop
     * iterations follow; a completed seek resets it.
     */
    protected boolean isInPauseState = false;
    protected Timer monitorTimer;
    protected TimerTask playMonitorTask;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setAudioStreamType(int streamtype) {
        this.audioStreamType = streamtype;
    }

    public void setOnCompletionListener(PlayerService.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Reads the metadata first because that sets sampleRateInHz, duration and the buffer size that
     * the decoder init and the offset math depend on. If the metadata is rejected, false is
     * returned and the decoder is left uninitialized.
     */
    public boolean setDataSource(String path, int startTime, StartOffsetParams startOffsetParams) {
        boolean result = true;

        decoder = Songstudio.getInstance().getMp3Decoder();

        PlaySpeeds playSpeed = PlaySpeeds.NORMAL;
        if (startOffsetParams != null && startOffsetParams.getPlaySpeed() != null) {
            playSpeed = startOffsetParams.getPlaySpeed();
        }
        result = initMetaData(path, null, playSpeed);

        if (result) {
            float packetRatio = Songstudio.getInstance().getPacketBufferTime().getPercent();

            // A nonzero start position selects offset mode. That mode also turns off the deferred
            // track creation, as isSupportAudioTrackAdvance shows.
            if (startOffsetParams != null && startOffsetParams.getStartPositionMills() != 0) {
                isStartOffset = true;

                initDataSourceFromPosition(path, null, startTime, packetRatio, startOffsetParams.getStartPositionMills(), startOffsetParams.getStartDelayMills());
            } else {
                isStartOffset = false;

                decoder.init(path, startTime, packetRatio, 0, null);
            }
        }
        return result;
    }

    /**
     * Same flow as the other overload, except that a non-blank plugInPath routes the metadata and
     * the decoder init through the plug-in variants.
     */
    public boolean setDataSource(String path, String plugInPath, int startTime, StartOffsetParams startOffsetParams) {
        boolean result = true;

        decoder = Songstudio.getInstance().getMp3Decoder();
        PlaySpeeds playSpeed = PlaySpeeds.NORMAL;
        if (startOffsetParams != null && startOffsetParams.getPlaySpeed() != null) {
            playSpeed = startOffsetParams.getPlaySpeed();
        }
        result = initMetaData(path, plugInPath, playSpeed);

        if (result) {
            float packetRatio = Songstudio.getInstance().getPacketBufferTime().getPercent();

            if (startOffsetParams != null && startOffsetParams.getStartPositionMills() != 0) {
                isStartOffset = true;

                initDataSourceFromPosition(path, plugInPath, startTime, packetRatio, startOffsetParams.getStartPositionMills(), startOffsetParams.getStartDelayMills());
            } else {
                isStartOffset = false;
                // A null or whitespace-only plugInPath is treated as absent.
                if (plugInPath != null && plugInPath.trim().length() > 0) {
                    decoder.init(path, plugInPath, startTime, packetRatio, 0, null);
                } else {
                    decoder.init(path, startTime, packetRatio, 0, null);
                }
            }
        }
        return result;
    }

    /**
     * Pausing first makes the player thread start in its pause branch, where it consumes the seek
     * queued at the end of this method and only then clears the pause. For example, expectTime
     * 2500 ms at 44100 Hz gives startPos 2.5 s and targetSampleCnt 2.5 × 44100 × 2 = 220500.
     */
    protected void initDataSourceFromPosition(String path, String plugInPath, int startTime, float packetRatio, long expectTime, long realTime) {
        pause();
        float[] record = new float[1];
        float startPos = expectTime / 1000.0f;
        float endPos = startPos;

        targetSampleCnt = (long) ((sampleRateInHz * startPos * CHANNEL_PER_FRAME));

        // The decoder is positioned at the expected time minus the start delay. It writes into
        // record[0] the time in seconds that is then queued as the seek's expected time and
        // becomes the new seek base.
        expectTime = expectTime - realTime;
        if (plugInPath != null && plugInPath.trim().length() > 0) {
            decoder.init(path, plugInPath, startTime, packetRatio, (int) expectTime, record);
        } else {
            decoder.init(path, startTime, packetRatio, (int) expectTime, record);
        }
        postSeekPositionMessage(startPos, endPos, record[0]);
    }

    /**
     * Sets up timing for a raw PCM file instead of an MP3. A missing file returns false before
     * duration and buffer size are touched, so the callers skip the decoder init.
     */
    protected boolean initAdditionVideoMetaData() {
        boolean result = true;
        // 使用 AudioRecord 采集的 pcm 的采样率
        sampleRateInHz = AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ;

        final File file = new File(additionVideoAudioPCMFilePath);
        if (!file.exists()) {
            result = false;
            return result;
        }
        // Seconds of 16-bit stereo: 4 bytes a frame, e.g. 1764000 bytes at 44100 Hz are 10 s.
        duration = (int) ((int) file.length() / sampleRateInHz / CHANNEL_PER_FRAME / (BITS_PER_CHANNEL / BITS_PER_BYTE));

        // Stereo 16-bit PCM bit rate; at 44100 Hz this is 1411200 bit/s, and byte_pers becomes
        // 176400.
        int bitrate = sampleRateInHz * 2 * BITS_PER_CHANNEL;

        int byte_pers = bitrate / BITS_PER_BYTE;

        float packetRatio = Songstudio.getInstance().getPacketBufferTime().getPercent();
        // byte_pers / 2 is samples per second, so the buffer holds packetRatio seconds of audio;
        // for example, 88200 × 0.5 gives 44100 samples.
        DECODE_BUFFER_SIZE = (int) ((byte_pers / 2) * packetRatio);


        initPlayState();

        seekBaseMillsTime = 0;
        audioTrackBaseHeadPosition = 0;

        return result;

    }

    /**
     * Feeds the decoder both the recorded PCM and a music PCM file, with a volume ratio and
     * effect. Nothing is initialized when the recorded file does not exist.
     */
    public void setAdditionVideoDataSource(String additionVideoAudioPCMFilePath, String musicPCMFilePath, AudioEffect audioEffect, float audioChangeVolumeRatio) {

        isStartOffset = false;
        //修饰类,设置为外部 格式为pcm的path
        this.additionVideoAudioPCMFilePath = additionVideoAudioPCMFilePath;

        decoder = Songstudio.getInstance().getMp3Decoder();
        if (initAdditionVideoMetaData()) {
            float packetRatio = Songstudio.getInstance().getPacketBufferTime().getPercent();

            decoder.initAdditionVideo(additionVideoAudioPCMFilePath, musicPCMFilePath, sampleRateInHz, audioChangeVolumeRatio, packetRatio, audioEffect);
        }

    }

    /**
     * Single-file variant: only the recorded PCM goes to the decoder, with no music file or volume
     * ratio.
     */
    public void setAdditionVideoDataSource(String additionVideoAudioPCMFilePath, AudioEffect audioEffect) {
        isStartOffset = false;
        //修饰类,设置为外部 格式为pcm的path
        this.additionVideoAudioPCMFilePath = additionVideoAudioPCMFilePath;

        decoder = Songstudio.getInstance().getMp3Decoder();
        if (initAdditionVideoMetaData()) {
            float packetRatio = Songstudio.getInstance().getPacketBufferTime().getPercent();

            decoder.initAdditionVideo(additionVideoAudioPCMFilePath, sampleRateInHz, packetRatio, audioEffect);

        }
    }

    /**
     * metaData[2] carries the play speed into the decoder; only metaData[1] is read back, as the
     * source bit rate in bits per second.
     */
    protected boolean initMetaData(String path, String plugInPath, PlaySpeeds playSpeed) {
        float[] metaData = new float[]{0.0f, 0.0f, playSpeed.getSpeed()};

        if (plugInPath != null && plugInPath.trim().length() > 0) {
            decoder.getMusicMetaByPath(path, plugInPath, metaData);
        } else {
            decoder.getMusicMetaByPath(path, metaData);
        }

        // The output rate is always the recorder's constant, not a value from the file, so the
        // accompaniment plays at the same rate as the recording.
        sampleRateInHz = AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ;
        int bitrate = (int) metaData[1];

        if (sampleRateInHz <= 0 || bitrate <= 0) {
            return false;
        }

        long fileLen = new File(path).length();
        int byte_pers = bitrate / 8;
        if (byte_pers == 0)
            return false;

        // Duration in whole seconds from file size over byte rate; for example, 4000000 bytes at
        // 128000 bit/s (16000 byte/s) gives 250.
        duration = (int) (fileLen / byte_pers);

        // The bit rate is reused here for the decoded PCM output, so the buffer size below follows
        // the same math as initAdditionVideoMetaData.
        bitrate = sampleRateInHz * CHANNEL_PER_FRAME * BITS_PER_CHANNEL;

        byte_pers = bitrate / BITS_PER_BYTE;

        float packetRatio = Songstudio.getInstance().getPacketBufferTime().getPercent();
        DECODE_BUFFER_SIZE = (int) ((byte_pers / 2) * packetRatio);

        initPlayState();

        seekBaseMillsTime = 0;
        audioTrackBaseHeadPosition = 0;

        return true;

    }

    /**
     * Order matters: flags are reset before the thread starts, and the thread then blocks in
     * waitUntilPlaying until start or stop sets isPlaying.
     */
    public void prepare() {
        initPlayState();
        initAudioTrack();
        startPlayerThread();
    }

    protected void initPlayState() {
        isPlaying = false;
        isStop = false;
        hasBreakCount = 0;
    }

    protected void startPlayerThread() {
        playerThread = new Thread(new PlayerThread(), "NativeMp3PlayerThread");
        playerThread.start();
    }

    /**
     * Deferred track creation is used only when the global switch is on and playback does not
     * start from an offset.
     */
    protected boolean isSupportAudioTrackAdvance() {
        return HWEncoderServerBlackListHelper.isOpenAudioTrackAdvance && !isStartOffset;
    }

    public boolean isStartOffset() {
        return isStartOffset;
    }

    protected void initAudioTrack() {
        if (isSupportAudioTrackAdvance()) {
            initAudioTrackAdvance();
        } else {
            initAudioTrackCommon();
        }
    }

    protected void initAudioTrackCommon() {
        int bufferSizeAudioTrack = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeAudioTrack, AudioTrack.MODE_STREAM);
    }

    /**
     * In this mode audioTrack stays null until startAdvance. A separate track plays 15 buffers of
     * zeros on a background thread, so prepare does not wait for that write.
     */
    protected void initAudioTrackAdvance() {
        final int bufferSizeAudioTrack = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        Thread initAudioTrackAdvanceThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fakeAudioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeAudioTrack, AudioTrack.MODE_STREAM);
                fakeAudioTrack.play();
                short[] track = new short[DECODE_BUFFER_SIZE * 15];
                fakeAudioTrack.write(track, 0, DECODE_BUFFER_SIZE * 15);
            }
        }, "InitAudioTrackAdvance");
        initAudioTrackAdvanceThread.start();
    }

    /**
     * Must follow prepare; picks the same mode that initAudioTrack used, because startAdvance
     * creates the track that initAudioTrackAdvance left unset.
     */
    public void start() {
        if (isSupportAudioTrackAdvance()) {
            startAdvance();
        } else {
            startCommon();
        }
    }

    public void startCommon() {
        // Locks on the class, as waitUntilPlaying does, so the player thread sees isPlaying only
        // after play and the hook have run.
        synchronized (NativeMp3Player.class) {
            try {
                if (audioTrack != null) {
                    audioTrack.play();
                    onAudioTrackStart();
                }
            } catch (Exception e) {

            }

            // Set even if play threw, so the player thread is still released from
            // waitUntilPlaying.
            isPlaying = true;
            Songstudio.getInstance().startVocalDetect();
        }
    }


    public void startAdvance() {
        synchronized (NativeMp3Player.class) {
            try {
                int bufferSizeAudioTrack = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

                // The track is assigned inside the lock before isPlaying is set, so the released
                // player thread finds it non-null.
                audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeAudioTrack, AudioTrack.MODE_STREAM);

                if (audioTrack != null) {
                    audioTrack.play();
                    onAudioTrackStart();
                }
            } catch (Exception e) {

            }

            isPlaying = true;
            Songstudio.getInstance().startVocalDetect();
        }
    }

    /**
     * Runs once: isStop guards it. Both tracks are stopped first, then the thread is joined, and
     * the monitor and tracks are released only after the thread can no longer touch them.
     */
    public void stop() {

        if (!isStop) {

            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    audioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (fakeAudioTrack != null && fakeAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                try {
                    fakeAudioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //这里把isPlaying设置为true，isStop设置为true
            isPlaying = true;
            // Together with forcing isPlaying true, clearing isPause and raising isStop lets a
            // thread blocked in waitUntilPlaying return and leave its loop, so the join below can
            // finish.
            isPause = false;
            isStop = true;

            try {
                Log.i(TAG, "join decodeMp3Thread....");

                // The thread destroys the decoder before it exits. Because isStop is already set,
                // it does not call the completion listener.
                if (playerThread != null) {
                    playerThread.join();
                    playerThread = null;
                }

                Log.i(TAG, " decodeMp3Thread ended....");
            } catch (Exception e) {
                e.printStackTrace();
            }

            stopPlayMonitorTask();
            closeAudioTrack();
            destroy();
        }
    }

    /**
     * Only drops references; releasing the tracks is closeAudioTrack's job, which stop runs just
     * before.
     */
    public void destroy() {
        playerThread = null;
        audioTrack = null;
        fakeAudioTrack = null;
    }

    protected void closeAudioTrack() {

        try {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fakeAudioTrack != null && fakeAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                fakeAudioTrack.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Busy-waits with yield and no timeout; only start, startCommon, startAdvance or stop end the
     * wait by setting isPlaying.
     */
    protected void waitUntilPlaying() {
        boolean es;
        while (true) {
            synchronized (NativeMp3Player.class) {
                es = isPlaying;
            }
            if (es) {
                break;
            }

            Thread.yield();
        }
    }

    /**
     * Playback loop: each iteration either services a pause (snapshot the position, apply queued
     * seeks, write silence) or reads one decoded buffer and writes it to the track, until isStop
     * or end of stream.
     */
    class PlayerThread implements Runnable {


        protected short[] samples;

        public void run() {

            try {
                // Sized from the static buffer size as it stands when the thread starts; later
                // source changes do not resize them.
                samples = new short[DECODE_BUFFER_SIZE];
                final short[] muteSamples = new short[DECODE_BUFFER_SIZE];

                boolean isFirstLoop = true;
                boolean hasPaused = false;
                int[] headerSize = new int[1];

                // Real-time length of one buffer; for example, 44100 samples at 44100 Hz stereo
                // gives 44100 / 44100 / 2 × 1000 = 500 ms.
                int threadShouldTimeMills = (int) (DECODE_BUFFER_SIZE / (float) sampleRateInHz / CHANNEL_PER_FRAME * 1000f);

                while (!isStop) {
                    boolean pauseFlag = isPause;
                    if (pauseFlag) {
                        // The snapshot is taken only on the first iteration of a pause, since
                        // hasPaused holds the previous iteration's flag.
                        if (!hasPaused) {
                            synchronized (pauseObject) {
                                // When a seek is pending, postSeekPositionMessage has already set
                                // pausedTimeMills, so the head-position snapshot would overwrite
                                // the seek target. For example, head 88200, base 44100 at 44100 Hz
                                // gives 1000 ms plus the seek base.
                                if (seekQ.isEmpty()) {
                                    pausedTimeMills = (int) ((audioTrack.getPlaybackHeadPosition() - audioTrackBaseHeadPosition) * 1000f / sampleRateInHz);
                                    pausedTimeMills += seekBaseMillsTime;
                                }
                                // Rebasing here keeps the silence written during the pause out of
                                // later position readings.
                                audioTrackBaseHeadPosition = audioTrack.getPlaybackHeadPosition();
                            }
                        }

                        // pause
                        boolean hasSeekPosition = false;
                        float seekStartTime = 0;
                        // Every queued seek is pushed to the decoder in order; the last one's
                        // start time is kept for the target below.
                        while (!seekQ.isEmpty()) {
                            float[] seekPosition = seekQ.poll();
                            if (decoder != null) {
                                seekStartTime = seekPosition[0];
                                float endTime = seekPosition[1];
                                float expectTime = seekPosition[2];
                                decoder.pushSeekMusicPacketToQueue(expectTime, seekStartTime, endTime);
                                hasSeekPosition = true;
                            }
                        }
                        // With no seek, this is a real pause: decoding stops, and the video
                        // encoding and vocal detection pauses run once per pause.
                        if (!hasSeekPosition) {
                            decoder.pauseDecode();
                            if (!isInPauseState) {
                                pauseEncodeVideo();
                                Songstudio.getInstance().pauseVocalDetect();
                                isInPauseState = true;
                            }
                        }
                        // Silence is written at zero volume so the track keeps being fed while
                        // paused.
                        waitUntilPlaying();
                        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                            audioTrack.setStereoVolume(0f, 0f);
                            audioTrack.write(muteSamples, 0, muteSamples.length);
                        }
                        // pause
                        if (hasSeekPosition) {
                            // Video mode keeps the target already set by pauseEncodeVideo or
                            // initDataSourceFromPosition; audio mode targets the seek start, for
                            // example 3 s at 44100 Hz gives 264600.
                            if (isVideoPlayer()) {
                                startPlayMonitorTask();
                            } else {
                                targetSampleCnt = (long) (seekStartTime * sampleRateInHz * CHANNEL_PER_FRAME);
                                startPlayMonitorTask();
                            }
                            isInPauseState = false;
                            // Clearing the pause here makes the next iteration resume reading, so
                            // a seek while paused also resumes playback.
                            isPause = false;
                        }
                    } else {// start or continue
                        // First iteration after a pause: rebase again so the silence written while
                        // paused is not counted in getCurrentTimeMills.
                        if (hasPaused) {
                            audioTrackBaseHeadPosition = audioTrack.getPlaybackHeadPosition();
                        }

                        headerSize[0] = 0;
                        long before = System.currentTimeMillis();
                        // The decoder fills samples and reports in headerSize[0] how many leading
                        // silent samples to play before them.
                        int readByteCnt = decoder.readSamples(samples, headerSize);
                        long after = System.currentTimeMillis();
                        if (!isFirstLoop) {
                            // A read taking at least a tenth of a buffer's length counts as a
                            // break (50 ms for a 500 ms buffer); the first loop and empty reads
                            // are excluded.
                            if (readByteCnt > 0 && (after - before) >= (threadShouldTimeMills / 10)) {
                                hasBreakCount++;
                            }
                        }
                        // -2 means no data is ready yet: wait 10 ms and retry without writing
                        // anything.
                        if (readByteCnt == -2) {
                            // move to wait for read, not throw exception
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            isFirstLoop = false;
                            continue;
                        }
                        // Any other negative value ends the stream: the loop exits, the decoder is
                        // destroyed, and completion is reported.
                        if (readByteCnt < 0) {
                            break;
                        }

                        waitUntilPlaying();
                        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                            // Restores the volume that the pause branch set to zero.
                            audioTrack.setStereoVolume(1f, 1f);
                            before = System.currentTimeMillis();
                            // A new short array starts zeroed, so copying the samples after
                            // headerSize[0] slots plays that many silent samples first.
                            if (headerSize[0] > 0) {
                                short[] temp = new short[headerSize[0] + readByteCnt];
                                System.arraycopy(samples, 0, temp, headerSize[0], readByteCnt);
                                audioTrack.write(temp, 0, temp.length);
                            } else {
                                audioTrack.write(samples, 0, readByteCnt);
                            }
                            after = System.currentTimeMillis();
                            // A blocking write more than 15% slower than the buffer's real-time
                            // length, over 575 ms for 500 ms, counts as a break.
                            if ((after - before) > threadShouldTimeMills * 1.15) {
                                hasBreakCount++;
                            }
                        }
                        isFirstLoop = false;
                    }
                    // Remembers whether this iteration was paused, so the pause snapshot and the
                    // resume rebase each run once per transition.
                    hasPaused = pauseFlag;
                }
                decoder.destory();

                // Completion is reported only at the natural end of the stream, and the listener
                // is called without a null check, so setOnCompletionListener must run first.
                if (!isStop) {
                    onCompletionListener.onCompletion();
                }
            } catch (Error e) {
                e.printStackTrace();
            }

            samples = null;
        }
    }

    /**
     * Empty hook, called right after the track starts playing under the class lock, for subclasses
     * to override.
     */
    protected void onAudioTrackStart() {
    }

    /**
     * Only in video modes: sets the resume target to the current position and pauses video
     * encoding at that time.
     */
    public void pauseEncodeVideo() {
        if (!isVideoPlayer()) {
            return;
        }
        targetSampleCnt = (long) ((getCurrentTimeMills() / 1000f) * sampleRateInHz * CHANNEL_PER_FRAME);
        VideoRecordingPreviewService.pauseMediaCodecEncodeVideo(getCurrentTimeMills());
    }

    /**
     * The prelude flag is set before any earlier timer is cancelled and replaced, so the new task
     * is the only one that can fire.
     */
    protected void startPlayMonitorTask() {
        isInPlaySeekPrelude = true;

        stopPlayMonitorTask();
        monitorTimer = new Timer();
        playMonitorTask = new TimerTask() {
            @Override
            public void run() {
                if (reachTargetSampleCnt()) {
                    isInPlaySeekPrelude = false;
                    final int currentTimeMills = getCurrentTimeMills();
                    if (isVideoPlayer()) {
                        // The preview service is used once to begin recording and then cleared, so
                        // later resumes continue encoding instead.
                        if (videoRecordingPreviewService != null) {
                            videoRecordingPreviewService.startRecord();
                            videoRecordingPreviewService = null;
                        } else {
                            Log.i("tclog", "continueMediaCodecEncodeVideo 0");
                            VideoRecordingPreviewService.continueMediaCodecEncodeVideo(currentTimeMills);
                        }
                    }
                    Songstudio.getInstance().continueVocalDetect(currentTimeMills);
                    stopPlayMonitorTask();
                }
            }
        };
        // First check after 3000 ms, then every 10 ms until the target is reached and the task
        // cancels itself.
        monitorTimer.scheduleAtFixedRate(playMonitorTask, 3000, 10);
    }

    /**
     * The position is converted to interleaved samples, optionally shifted by 200 ms for
     * device-specific latency. For example, 2200 ms at 44100 Hz gives 194040, or 176400 with the
     * −200 ms shift.
     */
    protected boolean reachTargetSampleCnt() {
        long currentSampleCnt = 0;

        if (isVideoSlowThanVocal()) {
            currentSampleCnt = (long) (((getCurrentTimeMills() - 200) / 1000f) * sampleRateInHz * CHANNEL_PER_FRAME);
        } else if (isVideoFastThanVocal()) {
            currentSampleCnt = (long) (((getCurrentTimeMills() + 200) / 1000f) * sampleRateInHz * CHANNEL_PER_FRAME);
        } else {
            currentSampleCnt = (long) ((getCurrentTimeMills() / 1000f) * sampleRateInHz * CHANNEL_PER_FRAME);
        }

        return isInPlaySeekPrelude && currentSampleCnt >= targetSampleCnt;
    }

    /**
     * 此设备有声音比视频快 的策略
     */
    protected boolean isVideoSlowThanVocal() {
        // Matches one device model by Build.MODEL, ignoring case; every other model returns false.
        if ("vivo X6D".equalsIgnoreCase(Build.MODEL)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 此设备有声音比视频慢 的策略
     */
    protected boolean isVideoFastThanVocal() {
        // Always false, so the +200 ms branch in reachTargetSampleCnt is never taken.
        return false;
    }

    protected void stopPlayMonitorTask() {

        try {
            // Cancels both the task and its timer thread; a null timer means none is running.
            if (monitorTimer != null && playMonitorTask != null) {
                playMonitorTask.cancel();
                monitorTimer.cancel();
                monitorTimer = null;
            }
        } catch (Exception e) {
            Log.i("tclog", "stopPlayMonitorTask: ex");
            e.printStackTrace();

        }
    }

    /**
     * Returns 0 without an initialized track, the snapshot while paused, and otherwise the frames
     * played since the last rebase converted to ms plus the seek base.
     */
    public int getCurrentTimeMills() {
        int timeMills = 0;
        synchronized (pauseObject) {
            try {
                if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    if (isPause) {
                        timeMills = (int) pausedTimeMills;
                    } else {
                        timeMills = (int) ((audioTrack.getPlaybackHeadPosition() - audioTrackBaseHeadPosition) * 1000f / sampleRateInHz);
                        timeMills += seekBaseMillsTime;
                    }
                }
            } catch (Exception ex) {

            }
        }

        return timeMills;
    }

    /**
     * duration is stored in whole seconds; this converts it to milliseconds.
     */
    public int getDuration() {
        return duration * 1000;
    }

    /**
     * Volume is applied in the decoder's mix, not on the track; before a source is set, the call
     * does nothing.
     */
    public void setVolume(float leftVoice, float rightVoice) {
        if (decoder != null) {
            decoder.setMusicVolume(leftVoice, rightVoice);
        }
    }

    public void setMusicSourceFlag(MusicSourceFlag musicSourceFlag) {
        if (decoder != null) {
            decoder.setMusicFromSourceFlag(musicSourceFlag);
        }
    }

    public int getAccompanySampleRate() {
        return sampleRateInHz;
    }

    // start millis, end millis, delay millis
    // ms->s
    public void seekToPosition(float startTime, float endTime, float delayTime) {
        // Seeks only while paused, because only the pause branch drains seekQ. For example, start
        // 5000 and delay 1000 give a provisional seek base of 4000 ms, and a negative result is
        // clamped to 0.
        synchronized (pauseObject) {
            if (!isPause) {
                return;
            }
            seekBaseMillsTime = (int) Math.max(startTime - delayTime, 0);
            pausedTimeMills = seekBaseMillsTime;
        }

        startTime = startTime / 1000f;
        endTime = endTime / 1000f;
        delayTime = delayTime / 1000f;
        // The decoder returns the expected landing time in seconds, which replaces the provisional
        // base in postSeekPositionMessage.
        float expectTime = decoder.seekToPosition(startTime, endTime, delayTime);// s

        postSeekPositionMessage(startTime, endTime, expectTime);
    }

    /**
     * Sets the seek base and the paused time from the expected time, e.g. 3.2 s becomes 3200 ms,
     * and queues the seek under the same lock the player thread uses for its snapshot.
     */
    protected void postSeekPositionMessage(float startTime, float endTime, float expectTime) {
        synchronized (pauseObject) {
            seekBaseMillsTime = (int) (expectTime * 1000);
            pausedTimeMills = seekBaseMillsTime;
            seekQ.add(new float[]{startTime, endTime, expectTime});
        }
    }

    /**
     * Only raises the flag; the player thread takes the snapshot and pauses the decoder on its
     * next iteration. Repeated calls have no effect.
     */
    public void pause() {
        synchronized (pauseObject) {
            if (isPause)
                return;
            isPause = true;
        }
    }

    public boolean isPaused() {
        synchronized (pauseObject) {
            return isPause;
        }
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        if (decoder != null) {
            decoder.setAudioEffect(audioEffect);
        }
    }

    public void setRecordMode(RecorderService.RecordMode recordMode) {
        this.recordMode = recordMode;
    }

    public void setVideoServiceCallback(VideoRecordingPreviewService videoService) {
        this.videoRecordingPreviewService = videoService;
    }

    /**
     * True after three or more slow reads or writes in the player loop.
     */
    public boolean hasPlayBreak() {
        return hasBreakCount >= 3;
    }

    /**
     * Only the two video record modes count, which enables the video encoding pause and resume
     * around seeks.
     */
    protected boolean isVideoPlayer() {
        return recordMode == RecorderService.RecordMode.COMMON_VIDEO || recordMode == RecorderService.RecordMode.UNACCOM_VIDEO;
    }
}
