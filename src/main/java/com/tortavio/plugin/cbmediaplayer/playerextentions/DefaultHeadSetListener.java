package com.tortavio.plugin.cbmediaplayer.playerextentions;

import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.utils.HeadSetUtil;

/**
 * Maps headset events onto the player. Connecting pauses playback if playing and releases the
 * player otherwise; disconnecting and the prev key reset it.
 */
public class DefaultHeadSetListener implements HeadSetUtil.OnHeadSetListener {
    private final Contract.TortavioPlayer player;

    public DefaultHeadSetListener(Contract.TortavioPlayer player) {
        this.player = player;
    }

    @Override
    public void onHeadSetConnected() {
        if (player.getState().isPlaying())
            player.pause();
        else
            player.release();
    }

    @Override
    public void onHeadSetDisconnected() {
        player.reset();
    }

    @Override
    public void onPlayPressed() {
        player.stop();
    }

    @Override
    public void onNextPressed() {
        player.stop();
    }

    @Override
    public void onPrevPressed() {
        player.reset();
    }
}
