/*
 * Plays a live stream on the listener's side through a fixed order of calls. setDataSource accepts
 * any non-blank URL. prepare builds a 44.1 kHz stereo AudioTrack at the platform's minimum buffer
 * size and creates the packet consumer. start plays the track and launches PlayThread, and
 * unSubscriber stops the consumer, joins the thread and releases the track. Only PlayThread moves
 * PCM from the consumer to the track, and it fires the completion, timeout and buffering listeners
 * on its own thread. The volatile flags are the state the caller's thread and PlayThread share.
 */
package com.tortavio.songstudio.live.receiver;

import android.media.AudioFormat;
import android.media.AudioTrack;

/**
 * Plays a live room's audio: the engine's packet consumer hands over decoded 16-bit stereo PCM of
 * the subscribed stream, which a thread writes to an AudioTrack. An empty consumer queue is
 * buffering; when it stays empty for {@link #TIMEOUT_MILLS} the stream has timed out. A negative
 * count from the consumer ends the stream.
 */
public class LiveSubscriberPlayer {

    public static final int SAMPLE_RATE_IN_HZ = 44100;
    /**
     * Counted from the first empty read of a stretch, so a stalled stream is given up 10000 ms
     * after data stopped, not after playback began.
     */
    public static final long TIMEOUT_MILLS = 10000;
    private static final float REDUCED_VOLUME = 0.3f;

    public interface OnPreparedListener {
        void onPrepared(LiveSubscriberPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(LiveSubscriberPlayer mp);
    }

    public interface OnTimeoutListener {
        void onTimeout(LiveSubscriberPlayer mp);
    }

    public interface OnStopListener {
        void onStop(LiveSubscriberPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(LiveSubscriberPlayer mp, int percent);

        void onBufferingUseUp(LiveSubscriberPlayer mp);
    }

    /**
     * Passed unchanged to the AudioTrack in prepare, so setAudioStreamType only takes effect when
     * it is called before prepare.
     */
    private int audioStreamType = -1;
    private OnCompletionListener onCompletionListener;
    private OnTimeoutListener onTimeoutListener;
    private OnStopListener onStopListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;

    private String url;
    private LiveSubscriberPacketConsumer consumer;
    private AudioTrack audioTrack;
    private int bufferSize;
    private Thread playThread;
    private volatile boolean isPlaying = false;
    private volatile boolean isSubscribing = false;
    /**
     * Bytes written to the track, two per short; only PlayThread adds to it, and
     * getReceiveDataRate reads it from the caller's thread.
     */
    private volatile long receivedBytes = 0;
    /**
     * Zero until start runs; getReceiveDataRate returns 0 while it is zero.
     */
    private volatile long startTimeMills = 0;

    public void setAudioStreamType(int audioStreamType) {
        this.audioStreamType = audioStreamType;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnTimeoutListener(OnTimeoutListener listener) {
        this.onTimeoutListener = listener;
    }

    public void setOnStopListener(OnStopListener listener) {
        this.onStopListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        this.onBufferingUpdateListener = listener;
    }

    public boolean setDataSource(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        this.url = url;
        return true;
    }

    /**
     * Sets up the track and the consumer for the stream.
     */
    public void prepare() {
        // The minimum is in bytes for 16-bit stereo at 44100 Hz. The consumer and PlayThread's
        // array are sized to half of it in shorts, which is the same number of bytes, so one
        // consume fits one track buffer.
        bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(audioStreamType, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        consumer = new LiveSubscriberPacketConsumer();
        consumer.init(bufferSize / 2);
        // Until prepare sets this, unSubscriber returns at once and tears nothing down.
        isSubscribing = true;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void start() {
        // Without prepare there is no track, and a second start while playing would launch a
        // second PlayThread on the same consumer.
        if (audioTrack == null || isPlaying) {
            return;
        }
        audioTrack.play();
        isPlaying = true;
        startTimeMills = System.currentTimeMillis();
        playThread = new Thread(new PlayThread(), "LiveSubscriberPlayer");
        playThread.start();
    }

    /**
     * Leaves the stream: ends the play thread, frees the track and tells the stop listener.
     */
    public void unSubscriber() {
        if (!isSubscribing) {
            return;
        }
        // Cleared first so that a second call, for example one made from the stop listener,
        // returns at once instead of releasing again.
        isSubscribing = false;
        isPlaying = false;
        if (consumer != null) {
            consumer.stop();
        }
        // Listeners run on PlayThread, so a listener that calls unSubscriber must not join its own
        // thread, which would never return.
        if (playThread != null && playThread != Thread.currentThread()) {
            try {
                playThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        playThread = null;
        if (audioTrack != null) {
            audioTrack.release();
            audioTrack = null;
        }
        if (onStopListener != null) {
            onStopListener.onStop(this);
        }
    }

    public boolean isSubscribing() {
        return isSubscribing;
    }

    /**
     * Bytes of PCM received per second since playback started.
     */
    public int getReceiveDataRate() {
        long elapsed = System.currentTimeMillis() - startTimeMills;
        if (startTimeMills == 0 || elapsed <= 0) {
            return 0;
        }
        // Example: 352800 bytes received over 2000 ms gives 176400 bytes/s, the rate of steady
        // 44.1 kHz 16-bit stereo.
        return (int) (receivedBytes * 1000 / elapsed);
    }

    public int getCurrentTimeMills() {
        // Read once into a local so the null check and the call see the same track even if
        // unSubscriber clears the field meanwhile.
        AudioTrack track = audioTrack;
        // The head counts frames, so 88200 frames give 2000 ms. The 1000L keeps the product in
        // long; an int would overflow past 2147483 frames, about 48.7 s.
        return track == null ? 0 : (int) (track.getPlaybackHeadPosition() * 1000L / SAMPLE_RATE_IN_HZ);
    }

    public int getCurrentPlayFrame() {
        AudioTrack track = audioTrack;
        return track == null ? 0 : track.getPlaybackHeadPosition();
    }

    /**
     * A live stream has no end point, so its duration is what has been played.
     */
    public int getDuration() {
        return getCurrentTimeMills();
    }

    /**
     * The stream being played; the engine reports no separate room state.
     */
    public String getRoomState() {
        return url;
    }

    /**
     * Where the anchor's accompaniment stood in the last packet played, in seconds.
     */
    public float getAccompanyPosition() {
        return consumer == null ? 0f : consumer.getLastConsumePosition();
    }

    /**
     * True once packets carried the anchor's accompaniment position.
     */
    public boolean hasSeiData() {
        // A position of exactly 0 counts as no data.
        return getAccompanyPosition() > 0f;
    }

    public void reduceVolume() {
        if (audioTrack != null) {
            audioTrack.setStereoVolume(REDUCED_VOLUME, REDUCED_VOLUME);
        }
    }

    public void resetVolume() {
        if (audioTrack != null) {
            audioTrack.setStereoVolume(1f, 1f);
        }
    }

    class PlayThread implements Runnable {
        @Override
        public void run() {
            // bufferSize / 2 shorts hold bufferSize bytes, which matches the size the consumer was
            // initialised with.
            short[] buffer = new short[bufferSize / 2];
            long emptySince = 0;
            boolean buffering = false;
            while (isPlaying) {
                int count = consumer.consume(buffer);
                if (count < 0) {
                    isPlaying = false;
                    if (onCompletionListener != null) {
                        onCompletionListener.onCompletion(LiveSubscriberPlayer.this);
                    }
                    break;
                }
                if (count == 0) {
                    long now = System.currentTimeMillis();
                    // The first empty read of a stretch reports buffering once and starts the
                    // timeout clock; later empty reads only check the clock.
                    if (!buffering) {
                        buffering = true;
                        emptySince = now;
                        if (onBufferingUpdateListener != null) {
                            onBufferingUpdateListener.onBufferingUseUp(LiveSubscriberPlayer.this);
                        }
                    } else if (now - emptySince >= TIMEOUT_MILLS) {
                        isPlaying = false;
                        if (onTimeoutListener != null) {
                            onTimeoutListener.onTimeout(LiveSubscriberPlayer.this);
                        }
                        break;
                    }
                    try {
                        // Polls the empty queue every 10 ms, so about 1000 times before a timeout.
                        // An interrupt ends the thread without calling any listener.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    continue;
                }
                // Data arriving after an empty stretch ends buffering and reports 100 percent
                // once.
                if (buffering) {
                    buffering = false;
                    if (onBufferingUpdateListener != null) {
                        onBufferingUpdateListener.onBufferingUpdate(LiveSubscriberPlayer.this, 100);
                    }
                }
                // count is in shorts of two bytes each, so writing 1764 shorts adds 3528 bytes.
                receivedBytes += count * 2L;
                audioTrack.write(buffer, 0, count);
            }
        }
    }
}
