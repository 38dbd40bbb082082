package com.tortavio.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.tortavio.speex.core.OnCompletionListener;
import com.tortavio.speex.core.Speex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plays a voice message file of coded frames behind an 80-byte header on its own thread. When
 * the file has played to its end the completion listener is called and {@link #MSG_PLAY_END} is
 * posted to the handler; stop() ends playback without either. The files this build records are
 * stored unencrypted, so needDecrypt has nothing to undo.
 */
abstract class FrameVoicePlayer implements IVoicePlayer {

    public static final int MSG_PLAY_END = 5003;

    private Handler handler;
    private OnCompletionListener onCompletionListener;
    private Thread playThread;
    private volatile boolean isPlaying = false;

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void setCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * Stops what plays now, then plays the file.
     */
    @Override
    public void play(final File audioFile, final boolean needDecrypt) {
        stop();
        isPlaying = true;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ended = playFile(audioFile, needDecrypt);
                isPlaying = false;
                if (ended) {
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion();
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_PLAY_END);
                    }
                }
            }
        }, "VoicePlayer");
        playThread.start();
    }

    @Override
    public boolean isPlaying() {
        return isPlaying;
    }

    @Override
    public void stop() {
        isPlaying = false;
        Thread thread = playThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        playThread = null;
    }

    /**
     * Returns true when the file played to its end.
     */
    private boolean playFile(File audioFile, boolean needDecrypt) {
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(audioFile, "r")) {
            data = new byte[(int) in.length()];
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        int sampleRate = Speex.readSampleRate(data);
        if (sampleRate <= 0) {
            return false;
        }
        int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBuffer, AudioTrack.MODE_STREAM);
        Speex codec = new Speex();
        short[] samples = new short[FrameVoiceRecorder.FRAME_SAMPLES];
        byte[] frame = new byte[FrameVoiceRecorder.FRAME_SAMPLES];
        track.play();
        int at = Speex.HEADER_SIZE;
        while (isPlaying && at < data.length) {
            int n = Math.min(frame.length, data.length - at);
            System.arraycopy(data, at, frame, 0, n);
            at += n;
            track.write(samples, 0, codec.decode(frame, n, samples));
        }
        boolean ended = at >= data.length;
        track.stop();
        track.release();
        return ended;
    }
}
