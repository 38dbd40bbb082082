/*
 * Position comes from the wall clock scaled by speed. Only the prepared and seek-complete
 * listeners are ever called; completion, buffering, error and info are stored but never fire.
 */
package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer, a native player no registry serves. It decodes
 * nothing: it keeps the source and the state, "prepares" at once (duration 0), plays a clock and
 * calls the listeners as the real player would.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private String dataSource;
    private boolean playing;
    private long position;
    private long startedAt;
    private float speed = 1f;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public void setDataSource(String path) throws java.io.IOException {
        this.dataSource = path;
    }

    public void setDataSource(android.content.Context context, android.net.Uri uri) throws java.io.IOException {
        this.dataSource = uri.toString();
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * Options are ignored in this stub.
     */
    public void setOption(int category, String name, long value) {
    }

    /**
     * onPrepared runs synchronously before this returns, unlike ijkplayer, which prepares in the
     * background and reports later.
     */
    public void prepareAsync() throws IllegalStateException {
        if (dataSource == null) {
            throw new IllegalStateException("no data source");
        }
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
    }

    public void start() throws IllegalStateException {
        if (!playing) {
            playing = true;
            startedAt = System.currentTimeMillis();
        }
    }

    public void pause() throws IllegalStateException {
        position = getCurrentPosition();
        playing = false;
    }

    public void stop() throws IllegalStateException {
        pause();
    }

    public void release() {
        playing = false;
        dataSource = null;
    }

    public void seekTo(long msec) throws IllegalStateException {
        position = msec;
        startedAt = System.currentTimeMillis();
        if (onSeekCompleteListener != null) {
            onSeekCompleteListener.onSeekComplete(this);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return playing ? position + (long) ((System.currentTimeMillis() - startedAt) * speed) : position;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
