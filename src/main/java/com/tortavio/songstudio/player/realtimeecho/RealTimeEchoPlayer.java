/*
 * Streams echo-processed PCM audio from a RealTimeEchoMerger into a stereo 16-bit AudioTrack in
 * stream mode. setDataSource sizes the buffer and initialises the merger. prepare then builds the
 * track and starts a MergeThread, which pulls blocks from the merger and writes them to the track
 * whenever isPlaying is true. start and pause only toggle the track and the isPlaying flag that
 * the thread polls. stop and seekToPosition set isStop, join the thread and release the track; a
 * seek then rebuilds the track and the thread at the merger's new position.
 */
package com.tortavio.songstudio.player.realtimeecho;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.merger.NativeRealTimeEchoMerger;
import com.tortavio.songstudio.merger.RealTimeEchoMerger;
import com.tortavio.songstudio.record.mutedetector.OnCheckAudioMuteListener;

import java.io.File;

/**
 * Plays the merged real-time echo audio through an {@link AudioTrack}.
 */
public class RealTimeEchoPlayer {
    public static final String TAG = "SongStudioConsumer";

    private Thread mergeThread;
    private RealTimeEchoMerger merger;
    /**
     * -1 means no data source has been set; seekToPosition returns early and initAudioTrack
     * creates no track while this is not positive.
     */
    private int sampleRateInHz = -1;
    private AudioTrack audioTrack;
    private static int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Comes from getMinBufferSize, rounded up to a multiple of 16. It is used as the track buffer
     * size, the merger init size and the length of the sample array.
     */
    private int bufferSize;
    /**
     * Volatile so the merge thread sees changes made by start, pause and stop on other threads.
     */
    private volatile boolean isPlaying = false;
    private int audioStreamType = -1;

    private OnCompletionListener onCompletionListener = null;
    private OnCheckAudioMuteListener onCheckFileListener = null;
    /**
     * Ends MergeThread's loop, and also decides whether the end of that loop counts as completion.
     */
    private volatile boolean isStop = false;

    private int duration = 0;
    /**
     * Only the first setDataSource call on an instance starts a file check.
     */
    private boolean isAudioFileChecked = false;
    int actualOffsetTimeMills = 0; //SeekTo 产生的偏移；
    /**
     * Set by moveAudioTrack and added to the reported time; prepare and seeks leave it unchanged.
     */
    int audioMoveTimeMills;//AudioTrack 移动的偏移；

    public RealTimeEchoPlayer() {
        merger = Songstudio.getInstance().getRealTimeEachoMerger();
    }

    /**
     * Sets the audio stream type for this player.
     */
    public void setAudioStreamType(int streamtype) {
        this.audioStreamType = streamtype;
    }

    public void setCheckAudioFileListener(OnCheckAudioMuteListener listener) {
        this.onCheckFileListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    /**
     * @return true equals success.
     */
    public boolean setDataSource(MergeMusicInfo info, int sampleRateInHz, int initValue) {
        // Returns false only when merger.init fails. The file check reports through its listener
        // on another thread and does not change the return value.
        checkAudioFile(info.getAudioPath());
        this.sampleRateInHz = sampleRateInHz;
        // The loop below raises this minimum to the next multiple of 16, e.g. 3530 becomes 3536.
        bufferSize = AudioTrack.getMinBufferSize(this.sampleRateInHz, channelConfig, audioFormat);
        /* 把BufferSize调整为16的整数倍 */
        while (bufferSize % 16 != 0) {
            bufferSize += 1;
        }
        if (merger.init(info, bufferSize, initValue) < 0) {
            return false;
        }
        // Cached for getDuration and for the fraction-to-milliseconds conversion in
        // seekToPosition.
        duration = merger.getTotalTimeMills();
        return true;
    }

    private void checkAudioFile(final String audioPath) {
        if (isAudioFileChecked) return;
        isAudioFileChecked = true;
        // The check runs on a new thread, so onCheckFileListener is called on that thread rather
        // than the caller's.
        Thread checkThread = new Thread() {
            @Override
            public void run() {
                boolean bool = true;
                File file = new File(audioPath);
                // A missing or zero-length file fails without asking the merger.
                if (file == null || !file.exists() || file.length() <= 0) {
                    bool = false;
                } else {
                    bool = merger.checkAudioFile(audioPath);
                }
                if (bool) {
                    onCheckFileListener.onSuccess();
                } else {
                    onCheckFileListener.onFail();
                }
            }
        };
        checkThread.start();
    }

    /**
     * Creates the AudioTrack and starts the merge thread.
     */
    public void prepare() {
        isPlaying = false;
        isStop = false;
        // A new track counts from 0; an offset kept at the end of the last stream is dropped.
        actualOffsetTimeMills = 0;
        initAudioTrack();
        // The track must exist before the thread starts, because the thread drops any block it
        // reads while audioTrack is null or uninitialised.
        startMerge();
    }

    private void startMerge() {
        // Each call creates a new thread; seekToPosition joins the previous one first.
        mergeThread = new Thread(new MergeThread(), "mergeThread");
        mergeThread.start();
    }

    private boolean initAudioTrack() {
        Log.i(TAG, "initAudioTrack: sampleRateInHz : " + sampleRateInHz);
        if (sampleRateInHz > 0) {
            audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
            // Returns false when the track failed to initialise; callers here rely on the state
            // checks in start, pause and the thread instead.
            return ((audioTrack != null) && (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)) ? true : false;
        } else return false;
    }

    /**
     * @return true if currently playing.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Starts or resumes playback.
     */
    public void start() {
        // Without a usable track this does nothing, so isPlaying stays false and the merge thread
        // keeps waiting.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.play();
            isPlaying = true;
        }
    }

    /**
     * Pauses playback. Call start() to resume.
     */
    public void pause() {
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            // Clearing isPlaying parks the merge thread in its wait loop, holding its current
            // block until start is called.
            audioTrack.pause();
            isPlaying = false;
        }
    }

    /**
     * Stops playback, waits for the merge thread and releases the AudioTrack.
     */
    public void stop() {
        // Repeated calls return early, as does a call made before prepare.
        if (isStop || audioTrack == null) return;
        // Setting isPlaying releases a merge thread parked while paused, so it can write its block
        // and then see isStop; without this, join could wait forever while paused.
        isPlaying = true;
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
        }
        isStop = true;
        try {
            if (mergeThread != null) {
                mergeThread.join(); //等待合成线程结束后再执行audioTrack.release();
                mergeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.release();
        }
        // Dropping the references makes a later stop return early until prepare runs again.
        destroy();
    }

    public void destroy() {
        mergeThread = null;
        audioTrack = null;
    }

    /**
     * Frees only the merger; the track is released by stop.
     */
    public void release() {
        merger.destory();
    }

    /**
     * Returns the duration in milliseconds, as reported by the merger in setDataSource.
     *
     * @return the duration in milliseconds.
     */
    public int getDuration() {
        return duration;
    }

    public int getCurrentPlayFrame() {
        // Frames played since this track was created, with no seek or move offsets applied; it
        // needs a prepared track.
        int frameCount = audioTrack.getPlaybackHeadPosition();
        return frameCount;
    }


    /**
     * interface definition for a callback to be invoked when the media
     * source is ready for playback.
     */
    interface OnPreparedListener {
        void onPrepared(RealTimeEchoPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(RealTimeEchoPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(RealTimeEchoPlayer mp);
    }

    public void setAudioEffect(AudioEffect effect) {
        merger.setAudioEffect(effect);
    }

    public void seekToPosition(float process) {
        //未设置数据源时不处理
        if (sampleRateInHz < 0)
            return;
        boolean isPlaying = this.isPlaying; //记录seek前的播放状态
        stopMergeThread();
        // The track is rebuilt because stopMergeThread released the old one. Its head position
        // restarts at 0, which is why getCurrentTimeMills adds the seek offset.
        initAudioTrack();

        // process is a fraction of the duration, e.g. 0.25 with a duration of 200000 ms seeks to
        // 50000 ms.
        int seekTimemills = (int) (process * duration);
        actualOffsetTimeMills = merger.seekTo(seekTimemills);//这个是实际seekTo到的位置，跟传进来的seekTimemills可能会有差距；
        // Cleared only after the join, so the new thread starts with a running loop.
        isStop = false;
        startMerge();
        if (isPlaying) {
            start();
        } else {
            // If playback was paused, the new track stays unstarted and the thread waits for
            // start.
            this.isPlaying = false;
        }
    }

    public void mergeMusic() {
        // Playback is stopped and the thread joined before the merger renders the whole mix.
        stop();
        merger.mergeMusic();
    }

    private void stopMergeThread() {
        // Same shutdown as stop, but the references are kept so seekToPosition can rebuild the
        // track and the thread.
        isPlaying = true;
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
        }
        isStop = true;
        try {
            if (mergeThread != null) {
                mergeThread.join(); //等待合成线程结束后再执行audioTrack.release();
                mergeThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.release();
        }
    }

    public void moveAudioTrack(float process) {
        // Truncated to whole milliseconds, e.g. 120.7 is stored as 120, while the merger receives
        // the float unchanged.
        audioMoveTimeMills = (int) process;
        merger.moveAudioTrack(process);
    }

    class MergeThread implements Runnable {
        private short[] samples;

        @Override
        public void run() {
            try {
                // One block per read, reused on every pass.
                samples = new short[bufferSize];
                while (!isStop) {
                    /*返回值为读取的short的数量，小于0时结束 */
                    int sample_count = merger.readSamples(samples);
                    //返回-2时继续读取
                    if (sample_count == -2) {
                        // The loop keeps polling the merger until it has data or isStop is set.
                        continue;
                    }
                    if (sample_count < 0) {
                        Log.i(TAG, "break by sample_count < 0");
                        // Any other negative count means the stream has ended.
                        break;
                    }
                    // Blocks read while there is no usable track are dropped.
                    if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                        //未播放时等待，播放时写入AudioTrack
                        while (true) {
                            boolean bool = false;
                            synchronized (RealTimeEchoPlayer.class) {
                                bool = isPlaying;
                            }
                            if (bool) {
                                long a = System.currentTimeMillis();
                                // A blocking write in stream mode; it returns once stop has
                                // stopped the track.
                                audioTrack.write(samples, 0, sample_count);
                                long b = System.currentTimeMillis();
                                if (isStop) {
                                    Log.i(TAG, "break by stop");
                                }
                                break;
                            }
                            // Spins until start sets isPlaying, or until stop or a seek forces it
                            // true.
                            Thread.yield();
                        }
                    }
                }
                // Completion fires only when the stream ran out, not when stop or a seek ended the
                // loop.
                if (!isStop) {
                    onCompletionListener.onCompletion(RealTimeEchoPlayer.this);
                }
                // Runs both when the stream ends and when the thread is stopped.
                merger.stopReadSamples();
                // Cleared when the thread is stopped; seekToPosition sets the new offset only after
                // the join, so it is not overwritten. Kept at stream end while the track drains.
                if (isStop) {
                    actualOffsetTimeMills = 0;
                }
            } catch (Error e) {
                e.printStackTrace();
            }
            samples = null;
        }
    }

    public int getCurrentTimeMills() {
        try {
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                // Using 1000L keeps the product in long, so large head positions don't overflow
                // int. For example, 88200 frames at 44100 Hz gives 2000 ms, and with a 30000 ms
                // seek offset the method reports 32000.
                int curTime = (int) (audioTrack.getPlaybackHeadPosition() * 1000L / sampleRateInHz);
                curTime = curTime + actualOffsetTimeMills + audioMoveTimeMills;
                return curTime;
            } else {
                return 0;
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    public int getRealTimeEachoMergerRate() {
        return merger.getMergeProgress();
    }

    public void usePitchCorrectionWav(Boolean isPitchCorrectionWav) {
        // Only the native merger receives the flag; with any other merger the call has no effect.
        if (merger instanceof NativeRealTimeEchoMerger)
            ((NativeRealTimeEchoMerger) merger).usePitchCorrectionWav(isPitchCorrectionWav);
    }
}
