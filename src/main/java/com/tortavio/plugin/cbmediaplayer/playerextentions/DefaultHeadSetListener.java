package com.tortavio.plugin.cbmediaplayer.playerextentions;

import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.utils.HeadSetUtil;

/**
 * Maps headset events onto the player. Connecting and the play key pause playback if playing and
 * start it otherwise; disconnecting pauses it.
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
            player.play();
    }

    @Override
    public void onHeadSetDisconnected() {
        player.pause();
    }

    @Override
    public void onPlayPressed() {
        onHeadSetConnected();
    }

    @Override
    public void onNextPressed() {
        player.playNext();
    }

    @Override
    public void onPrevPressed() {
        player.playPrevious();
    }
}
