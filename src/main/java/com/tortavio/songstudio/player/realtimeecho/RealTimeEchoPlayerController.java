/*
 * Wraps a RealTimeEchoPlayer for the UI: it sets the player to the music stream and listens for
 * its completion and file-check results. A Timer, started by play and restart and cancelled by
 * pause and stop, polls the player every 50 ms. It posts the current time, shifted by offset, to
 * the Handler given through setHandler. File-check results reach the same Handler as
 * CHECK_AUDIO_FILE_FLAG messages. Most other methods forward to the player and turn exceptions
 * into a log entry or a 0 result.
 */
package com.tortavio.songstudio.player.realtimeecho;

import android.media.AudioManager;
import android.os.Handler;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.merger.MergeMusicInfo;
import com.tortavio.songstudio.player.IPlayerController;
import com.tortavio.songstudio.record.mutedetector.OnCheckAudioMuteListener;

import java.util.Timer;
import java.util.TimerTask;

public class RealTimeEchoPlayerController implements IPlayerController,
        RealTimeEchoPlayer.OnBufferingUpdateListener,
        RealTimeEchoPlayer.OnCompletionListener,
        RealTimeEchoPlayer.OnPreparedListener, OnCheckAudioMuteListener {

    public RealTimeEchoPlayer mediaPlayer;
    private Timer mTimer;
    private Handler mHander;
    private TimerTask myTimerTask = null;

    /**
     * Records the controller's own requests: set by play and restart, cleared by pause and stop.
     * It can differ from the player's flag, for example after the stream ends.
     */
    private boolean isPlaying = false;

    public int offset = 0;//外部设置的偏移，加在播放器的当前时间和时长上

    public RealTimeEchoPlayerController() {

        // Any exception here is swallowed, so mediaPlayer can be null afterwards.
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new RealTimeEchoPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setCheckAudioFileListener(this);
            }
        } catch (Exception e) {
        }
    }

    /*
     * 播放器当前播放进度
     */
    public long getCurrentTimeMills() {
        // Returns the time without offset or exception handling.
        return mediaPlayer.getCurrentTimeMills();
    }

    public int getPlayerCurrentTime() {
        try {
            // For example, 5000 ms played with an offset of 1000 reports 6000.
            return mediaPlayer.getCurrentTimeMills() + offset;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getCurrentPlayFrame() {
        try {
            return mediaPlayer.getCurrentPlayFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取播放持续的时间
     */

    public int getPlayerDuration() {
        try {
            if (mediaPlayer != null) {
                // The same offset is added to the duration, so current time and duration share one
                // time base.
                return mediaPlayer.getDuration() + offset;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getPlayerCurrentTimeWithoutOffset() {
        try {
            return mediaPlayer.getCurrentTimeMills();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*
     * 设置音频数据源
     */
    public boolean setAudioDataSource(MergeMusicInfo info, int sampleRateInHz, int index) {
        // prepare runs only after setDataSource succeeds, because it needs the sample rate and
        // buffer size that setDataSource sets. index is passed as the merger's init value.
        boolean isSuccess = mediaPlayer.setDataSource(info, sampleRateInHz, index);
        if (isSuccess) {
            mediaPlayer.prepare();
        }
        return isSuccess;
    }

    /**
     * 重新开始播放
     */
    public void restart() {
        try {
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // Any running timer is kept, because timerStart does nothing while one exists.
        isPlaying = true;
        timerStart();
    }

    public void play() {
        // Cancelling first gives each call a fresh timer whose first tick fires at once.
        timerStop();
        isPlaying = true;
        timerStart();
        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    public void pause() {
        timerStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        isPlaying = false;
    }

    public void stop() {
        timerStop();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        isPlaying = false;
    }

    public void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * A cancelled Timer cannot be reused, so it is dropped and timerStart creates a new one.
     */
    private void timerStop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
    }

    private void timerStart() {
        if (mTimer == null) {
            mTimer = new Timer();
            myTimerTask = new MusicTimerTask();
            // No initial delay, then a tick every 50 ms.
            mTimer.schedule(myTimerTask, 0, 50);
        }
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setHandler(Handler handler) {
        mHander = handler;
    }

    class MusicTimerTask extends TimerTask {
        @Override
        public void run() {
            // A time of 0, which the player reports when there is no track or a read fails, posts
            // nothing; otherwise message 730 carries the time in arg1.
            int currntTime = getPlayerCurrentTime();
            if (currntTime != 0 && mHander != null) {
                mHander.sendMessage(mHander
                        .obtainMessage(730, currntTime, 0));
            }
        }
    }

    public void onPrepared(RealTimeEchoPlayer mp) {
    }

    public void onBufferingUpdate(RealTimeEchoPlayer mp, int percent) {
    }

    /**
     * Completion is ignored, so isPlaying and the timer stay as they were when the stream ended.
     */
    public void onCompletion(RealTimeEchoPlayer mp) {
    }
    
    public void setAudioEffect(AudioEffect effect) {
        mediaPlayer.setAudioEffect(effect);
    }
    
    public void seekToPosition(float process) {
        mediaPlayer.seekToPosition(process);
    }
    
    public void mergeMusic(){
        mediaPlayer.mergeMusic();
    }

    public void moveAudioTrack(float process) {
        mediaPlayer.moveAudioTrack(process);
    }

    public void prepare() {
        mediaPlayer.prepare();
    }

    @Override
    public void onSuccess() {
        if (mHander != null) {
            // Called on the checker's thread; the Handler delivers the message on its own looper.
            mHander.sendMessage(mHander.obtainMessage(CHECK_AUDIO_FILE_FLAG, 1, -1));
        }
    }

    @Override
    public void onFail() {
        if (mHander != null) {
            mHander.sendMessage(mHander.obtainMessage(CHECK_AUDIO_FILE_FLAG, 0, -1));
        }
    }


    //取出合成的进度
    public int getRealTimeEachoMergerRate() {
        if (mediaPlayer != null) {
            //防止出现空指针
            return mediaPlayer.getRealTimeEachoMergerRate();
        }
        //播放器不存在时返回100
        return 100;
    }

    /**
     * The message code for file-check results; arg1 is 1 on success and 0 on failure.
     */
    public static final int CHECK_AUDIO_FILE_FLAG = 1190943;

    public void usePitchCorrectionWav(Boolean isPitchCorrectionWav) {
        mediaPlayer.usePitchCorrectionWav(isPitchCorrectionWav);
    }
}
