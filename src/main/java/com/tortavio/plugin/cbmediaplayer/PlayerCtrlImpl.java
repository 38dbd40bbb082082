package com.tortavio.plugin.cbmediaplayer;

import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tortavio.models.UserWork;
import com.tortavio.player.interfaces.IMediaPlayer;
import com.tortavio.player.interfaces.IMediaPlayerListener;
import com.tortavio.utils.EmptyObjectUtil;

import java.util.List;

/**
 * Exposes a TortavioPlayer as an IMediaPlayer. Transport calls go to tortavio, while raw queries and
 * lifecycle calls go straight to the underlying Contract.Player.
 */
public class PlayerCtrlImpl implements IMediaPlayer {

    private final Contract.TortavioPlayer tortavio;
    private final Contract.Player player;
    private final String playerId;
    private long startTime = 0;

    public PlayerCtrlImpl(Contract.TortavioPlayer tortavio, String playerId) {
        this.tortavio = tortavio;
        // Only a TortavioPlayerImpl can hand over its player; otherwise the player comes from
        // EmptyObjectUtil.create.
        if (this.tortavio instanceof TortavioPlayerImpl) {
            this.player = ((TortavioPlayerImpl) this.tortavio).getPlayer();
        } else {
            this.player = EmptyObjectUtil.createEmpty(Contract.Player.class);
        }
        this.playerId = playerId;
    }

    @Override
    @Deprecated
    public void setUserWork(UserWork mTempWork) {
        if (mTempWork == null) {
            return;
        }
        // For any other TortavioPlayer the call does nothing, and no listener is notified.
        if (tortavio instanceof TortavioPlayerImpl) {
            // notify listeners of the state change before switching the work
            for (IMediaPlayerListener listener : player.getListeners()) {
                listener.onPlayerStateChanged(false, 7);
            }
            ((TortavioPlayerImpl) tortavio).setUserWork(mTempWork);
        }
    }

    @Override
    public UserWork getUserWork() {
        if (tortavio instanceof TortavioPlayerImpl) {
            return ((TortavioPlayerImpl) tortavio).getUserWork();
        }

        return null;
    }

    @Override
    public void stop() {
        tortavio.stop();
    }

    @Override
    public void pause() {
        tortavio.pause();
    }

    @Override
    public void prepare(Uri broadcastcontent, boolean afterRelease) {
        player.prepare(broadcastcontent, afterRelease);
    }

    @Override
    public Uri getDataSource() {
        return player.getDataSource();
    }

    @Override
    public void playNext() {
        tortavio.playNext();
    }

    @Override
    public void playPrevious() {
        tortavio.playPrevious();
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * Converts milliseconds to the fraction TortavioPlayer.seekTo expects: 30000 ms of a 120000 ms
     * track gives 0.25. A duration of zero or less seeks to 0 instead of dividing by it.
     */
    @Override
    public void seekTo(int currentPostion) {
        tortavio.seekTo(player.getDuration() <= 0 ? 0 : currentPostion * 1.0f / player.getDuration());
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferPercentage();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public Surface getSurface() {
        return player.getSurface();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void addListener(IMediaPlayerListener listener) {
        player.addListener(listener);
    }

    @Override
    public void removeListener(IMediaPlayerListener listener) {
        player.removeListener(listener);
    }

    @Override
    public List<IMediaPlayerListener> getListeners() {
        return player.getListeners();
    }

    /**
     * This goes through tortavio.getState(), not through the player field that getState() below
     * reads.
     */
    @Override
    public boolean isPlaying() {
        return tortavio.getState().isPlaying();
    }

    /**
     * Without TortavioPlayerImpl this is wall-clock time since startTime, set by setAutoPlay(true)
     * while playing. While startTime is still 0 the result is the current epoch milliseconds.
     */
    @Override
    public long getPlayedTime() {
        if (tortavio instanceof TortavioPlayerImpl) {
            return ((TortavioPlayerImpl) tortavio).getPlayedTime();
        } else {
            return System.currentTimeMillis() - startTime;
        }
    }

    @Override
    public boolean isPlayingNow() {
        return tortavio.isPlayingNow();
    }

    @Override
    public int getState() {
        return player.getState();
    }

    @Override
    public boolean isMuted() {
        return player.isMuted();
    }

    @Override
    public void setAutoPlay(boolean z) {
        tortavio.setAutoPlay(z);
        markStartTime(z, player.getState());
    }

    /**
     * startTime is set at most once per instance; 0 means not yet set.
     */
    private void markStartTime(boolean autoPlay, int currentState) {
        //当第一次开始播放且状态为正在播放状态时设置开始播放时间
        if (autoPlay && currentState == 3 && this.startTime == 0) {
            this.startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void setVolume(float volume) {
        if (tortavio != null) {
            tortavio.setVolume(volume);
        }
    }
}
