package com.tortavio.plugin.cbmediaplayer.playlist;

/**
 * The play list of the global player (the player that keeps playing across pages).
 */
public class GlobalPlayerData extends PlayerData {
    private static final GlobalPlayerData instance = new GlobalPlayerData();

    private GlobalPlayerData() {
    }

    public static GlobalPlayerData getInstance() {
        return instance;
    }
}
