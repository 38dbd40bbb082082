package com.tortavio.plugin.cbmediaplayer.playermanager;

import com.tortavio.plugin.cbmediaplayer.Contract;

/**
 * 全局播放器管理：记住当前正在使用的播放器，其他播放开始前暂停它，退出时释放它。
 */
public class GlobalPlayerManager {
    private static GlobalPlayerManager instance;

    private Contract.TortavioPlayer currentPlayer;

    public static synchronized GlobalPlayerManager getInstance() {
        if (instance == null) {
            instance = new GlobalPlayerManager();
        }
        return instance;
    }

    /**
     * @return the current player, or null when none is in use
     */
    public synchronized Contract.TortavioPlayer getPlayer() {
        return currentPlayer;
    }

    /**
     * Makes player the current one; a different player that was current is paused first.
     */
    public synchronized void setCurrentPlayer(Contract.TortavioPlayer player) {
        if (currentPlayer != null && currentPlayer != player && currentPlayer.isPlayingNow()) {
            currentPlayer.pause();
        }
        currentPlayer = player;
    }

    /**
     * Pauses the current player if it is playing.
     *
     * @param byOther true when another stream is about to play
     */
    public synchronized void pause(boolean byOther) {
        if (currentPlayer != null && currentPlayer.isPlayingNow()) {
            currentPlayer.pause();
        }
    }

    /**
     * Releases the current player and forgets it.
     */
    public synchronized void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
    }
}
