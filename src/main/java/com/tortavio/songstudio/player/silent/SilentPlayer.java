/*
 * Keeps an AudioTrack fed with silence so an output stream keeps running without real audio.
 * prepare() builds a streaming 44.1 kHz stereo 16-bit track on the chosen stream type and starts a
 * worker that calls play() and then waits. start() writes one block of zeros and raises isPlaying,
 * which releases the worker into a loop of writing zero blocks until stop() sets isStop. stop()
 * halts the track, joins the worker, releases the track and drops both references.
 * setAudioStreamType has to be called before prepare(), since the track is built with whatever
 * value is held then, -1 if never set.
 */
package com.tortavio.songstudio.player.silent;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import com.tortavio.songstudio.player.realtimeecho.RealTimeEchoPlayer;
import com.tortavio.songstudio.recording.service.PlayerService;

/**
 * 不是真正的播放器，只是持续向 AudioTrack 写入静音数据的播放器
 */
public class SilentPlayer {

    public static final String TAG = "NativeMp3Player";
    /**
     * Samples per write: 64 * 256 = 16384 shorts, which is 8192 stereo frames, about 186 ms at
     * 44100 Hz.
     */
    private static int DECODE_BUFFER_SIZE = 64 * 256;

    private int sampleRateInHz = 44100;
    private static int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    private static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Written by the caller thread and read by the worker thread, so it is volatile.
     */
    private volatile boolean isPlaying = false;
    private AudioTrack audioTrack;
    Thread playerThread;
    private int audioStreamType = -1;
    private PlayerService.OnCompletionListener onCompletionListener = null;

    public void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    public void setOnCompletionListener(PlayerService.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void prepare() {
        // Reset so that a player prepared again after stop() runs its loop again; the worker
        // leaves its loop as soon as this is true.
        isStop = false;
        initAudioTrack();
        startPlayerThread();
    }

    private void startPlayerThread() {
        playerThread = new Thread(new PlayerThread(), "DecodeMp3Thread");
        playerThread.start();
    }


    private void initAudioTrack() {
        int minbufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        // The buffer is the platform minimum for this format; in streaming mode data must keep
        // being written, which the worker does.
        audioTrack = new AudioTrack(audioStreamType, sampleRateInHz, channelConfig, audioFormat, minbufferSize, AudioTrack.MODE_STREAM);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void start() {

        if (audioTrack != null) {

            synchronized (SilentPlayer.class) {
                final short[] samples = new short[DECODE_BUFFER_SIZE];
                // This blocking write of 16384 zero samples primes the track before isPlaying
                // releases the worker.
                audioTrack.write(samples, 0, DECODE_BUFFER_SIZE);
                isPlaying = true;
            }
        }

    }

    private volatile boolean isStop = false;

    public void stop() {
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            audioTrack.stop();
        }
        // Setting isPlaying here frees the worker from its wait loop even if start() was never
        // called; without it the worker would keep spinning and join() below would not return.
        isPlaying = true;
        isStop = true;
        try {
            Log.i(TAG, "join decodeMp3Thread....");
            if (playerThread != null) {
                // Waits for the worker to leave its loop before the track is released below, so
                // the worker is no longer writing to it.
                playerThread.join();
                playerThread = null;
            }
            Log.i(TAG, " decodeMp3Thread ended....");
        } catch (Exception e) {
            e.printStackTrace();
        }

        closeAudioTrack();

        // Only drops the references; the track was already released in closeAudioTrack().
        destroy();
    }

    public void destroy() {

        playerThread = null;
        audioTrack = null;
    }

    private void closeAudioTrack() {

        try {

            // A track that never initialized is not released.
            if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                Log.i(TAG, "closeAudioTrack() audiotrack release....");
                audioTrack.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * There is no source to load, so this reports success every time.
     */
    public boolean setDataSource() {

        return true;
    }

    class PlayerThread implements Runnable {

        private short[] samples;

        @Override
        public void run() {
            // The worker begins in the waiting state; start() or stop() sets the flag to true.
            isPlaying = false;
            try {
                audioTrack.play();
                // One zero-filled buffer is reused for every write, since Java arrays start
                // zeroed.
                samples = new short[DECODE_BUFFER_SIZE];

                while (!isStop) {


                    if (audioTrack == null || audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
                        Log.i("problem", "fuck audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED");
                        continue;
                    }
                    // 等到开始播放后才写入静音数据
                    boolean isPlayingTemp;
                    // Spins until isPlaying is true, reading it once per pass into a local and
                    // yielding the CPU between passes.
                    while (true) {
                        synchronized (RealTimeEchoPlayer.class) {
                            isPlayingTemp = isPlaying;
                        }
                        if (isPlayingTemp) {
                            break;
                        }
                        Thread.yield();
                    }
                    // The blocking write paces the loop at about one block per playback interval
                    // instead of letting it spin.
                    audioTrack.write(samples, 0, DECODE_BUFFER_SIZE);
                }
                if (!isStop) {
                    onCompletionListener.onCompletion();
                }

            } catch (Error | RuntimeException e) {
                e.printStackTrace();
            }

            samples = null;
        }
    }
}
