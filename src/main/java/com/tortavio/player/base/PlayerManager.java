package com.tortavio.player.base;

import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.TortavioPlayerImpl;
import com.tortavio.plugin.cbmediaplayer.system.MediaPlayerImpl;

/**
 * Makes the app's players: each one a TortavioPlayerImpl over the system media player.
 */
public class PlayerManager {
    private static PlayerManager instance;
    private static volatile boolean playerReady;

    public static synchronized PlayerManager getInstance() {
        if (instance == null) {
            instance = new PlayerManager();
        }
        return instance;
    }

    /**
     * @return true once a player has been made
     */
    public static boolean isPlayerReady() {
        return playerReady;
    }

    public Contract.TortavioPlayer newPlayer() {
        Contract.TortavioPlayer player = new TortavioPlayerImpl(new MediaPlayerImpl());
        playerReady = true;
        return player;
    }
}
