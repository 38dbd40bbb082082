/*
 * Keeps one process-wide player for local recordings and lets callers attach a recording
 * controller, set a play range, pause, resume and stop it. attachController hands the controller
 * to the player and makes that player the current one in the global player manager. release frees
 * the player, drops the singleton and clears the audio-focus flag, so the next getInstance builds
 * a new manager with a new player.
 */
package com.tortavio.module.localrecord;

import com.tortavio.module.notificationplayer.NotificationPlayerView;
import com.tortavio.plugin.cbmediaplayer.playerextentions.AudioFocusManager;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;

public class LocalRecordStateManager {
    private static LocalRecordStateManager instance;

    private LocalRecordTortavioPlayerImpl player = new LocalRecordTortavioPlayerImpl();

    public static LocalRecordStateManager getInstance() {
        if (instance == null) {
            synchronized (LocalRecordStateManager.class) {
                // Checked again inside the lock so a thread that waited does not make a second
                // manager.
                if (instance == null) {
                    instance = new LocalRecordStateManager();
                }
            }
        }
        return instance;
    }

    public static boolean hasController() {
        // Reads the field directly, so asking does not create the singleton.
        return instance != null && instance.getController() != null;
    }

    public LocalRecordTortavioPlayerImpl getPlayer() {
        return player;
    }

    public static void release() {
        if (instance != null && instance.player != null) {
            instance.player.release();
        }
        // Cleared even when there was no player, so a second release finds nothing to free.
        instance = null;
        AudioFocusManager.setFocusRequested(false);
    }

    public void setRange(long startTime, long endTime) {
        player.setRange(startTime, endTime);
    }

    public void stop() {
        player.stop();
    }

    public void setPaused(boolean paused) {
        // Resuming turns notifications back on first; pausing leaves that setting as it is.
        if (!paused) {
            NotificationPlayerView.setNotifyEnabled(true);
        }
        player.setPaused(paused);
    }


    public LocalRecordStateManager attachController(RecordPlayerControllerWrapper controller) {
        player.setController(controller);
        GlobalPlayerManager.getInstance().setCurrentPlayer(player);
        // Returns this so further calls can be chained after attaching.
        return this;
    }

    public RecordPlayerControllerWrapper getController() {
        if (player == null) return null;
        return player.getController();
    }

}
