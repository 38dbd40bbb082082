/*
 * Picks the player that the lock screen shows and reports whether it is playing. getActivePlayer
 * checks sources in a fixed order: an existing live-room manager first, then a local-record
 * controller, then the global player. isPlaying adds a static on/off switch and an audio-focus
 * check on top of that choice.
 */
package com.tortavio.module.lockscreenplayer;

import com.tortavio.module.localrecord.LocalRecordStateManager;
import com.tortavio.module.lockscreenplayer.liveroom.LiveRoomStateManager;
import com.tortavio.plugin.cbmediaplayer.TortavioPlayerImpl;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.playerextentions.AudioFocusManager;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;

public class LockScreenPlayerManager {

    /**
     * Starts true. enable and disable flip it, and while it is false isPlaying reports false
     * whatever state the player is in.
     */
    private static boolean lockScreenEnabled = true;

    public static Contract.TortavioPlayer getActivePlayer() {
        if (LiveRoomStateManager.isActive()) {
            return LiveRoomStateManager.getInstance().getPlayer();
        }

        if (LocalRecordStateManager.hasController()) {
            return LocalRecordStateManager.getInstance().getPlayer();
        }

        return GlobalPlayerManager.getInstance().getPlayer();
    }

    public static boolean isPlaying() {
        if (!lockScreenEnabled) {
            return false;
        }

        // A TortavioPlayerImpl without audio focus counts as not playing, even if its state says it
        // is.
        if (getActivePlayer() instanceof TortavioPlayerImpl
                && !AudioFocusManager.hasAudioFocus()) {
            return false;
        }

        Contract.TortavioPlayer player = getActivePlayer();

        if (player == null) {
            return false;
        }

        // A player that has no state object counts as not playing, which also guards the isPlaying
        // call below.
        if (player.getState() == null) {
            return false;
        }

        return player.getState().isPlaying();
    }

    public static void enable() {
        lockScreenEnabled = true;
    }

    public static void disable() {
        lockScreenEnabled = false;
    }

}
