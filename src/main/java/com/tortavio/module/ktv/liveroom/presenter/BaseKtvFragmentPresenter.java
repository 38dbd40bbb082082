/*
 * Turns stream-player events into a play-state text on the room fragment and keeps track of the
 * stream currently set. The two events that name a stream (connecting and played) store it. The
 * three stop events clear it. First data and posted only change the shown state.
 */
package com.tortavio.module.ktv.liveroom.presenter;

import com.ixmerix.R;
import com.tortavio.models.Rtmp;
import com.tortavio.module.ktv.liveroom.aroomfragment.BaseKtvRoomFragment;
import com.tortavio.presenter.BaseFragmentPresenter;

/**
 * 房间页面的 presenter：接收直播流播放器的事件（KtvRoomRTMPHandler 转来），把播放状态交给房间页面
 */
public class BaseKtvFragmentPresenter extends BaseFragmentPresenter<BaseKtvRoomFragment> {

    /**
     * Set by onCdnPlayerConnecting and onCdnPlayerPlayed; stopLive, onPlayStopped and
     * onCdnPlayerStopPlay all reset it to null.
     */
    private Rtmp currentRtmp;

    public BaseKtvFragmentPresenter(BaseKtvRoomFragment fragment) {
        super(fragment);
    }

    /**
     * The stream being played, or null when none plays.
     */
    public Rtmp getCurrentRtmp() {
        return currentRtmp;
    }

    /**
     * Skips the update when getFragment returns null, so events that come after the fragment is
     * gone change only currentRtmp.
     */
    private void showState(int stateRes) {
        BaseKtvRoomFragment fragment = getFragment();
        if (fragment != null) {
            fragment.showPlayState(stateRes);
        }
    }

    /**
     * 直播结束
     */
    public void stopLive() {
        currentRtmp = null;
        showState(R.string.ktv_room_live_stopped);
    }

    public void onPlayStopped() {
        currentRtmp = null;
        showState(R.string.ktv_room_play_stopped);
    }

    public void onPlayerFirstData() {
        showState(R.string.ktv_room_playing);
    }

    public void onPlayerPosted() {
        showState(R.string.ktv_room_playing);
    }

    public void onCdnPlayerPlayed(Rtmp rtmp) {
        currentRtmp = rtmp;
        showState(R.string.ktv_room_playing);
    }

    /**
     * The stream passed in is not compared with currentRtmp; any CDN stop clears it.
     */
    public void onCdnPlayerStopPlay(Rtmp rtmp) {
        currentRtmp = null;
        showState(R.string.ktv_room_play_stopped);
    }

    public void onCdnPlayerConnecting(Rtmp rtmp) {
        currentRtmp = rtmp;
        showState(R.string.ktv_room_connecting);
    }
}
