/*
 * Holds a lazily created process-wide instance that owns one live-room player, and the existence
 * of that instance is what marks a live room as active. getInstance creates it with double-checked
 * locking, and release drops it.
 */
package com.tortavio.module.lockscreenplayer.liveroom;

public class LiveRoomStateManager {

    private static LiveRoomStateManager instance;
    private LiveRoomTortavioPlayerImpl player = new LiveRoomTortavioPlayerImpl();

    /**
     * Unlike getInstance, this never creates the instance, so a caller can test for a live room
     * without starting one.
     */
    public static boolean isActive() {
        return instance != null;
    }

    public static LiveRoomStateManager getInstance() {
        if (null == instance) {
            synchronized (LiveRoomStateManager.class) {
                if (null == instance) {
                    instance = new LiveRoomStateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh manager with a new player, so any progress set earlier
     * is lost.
     */
    public static void release() {
        instance = null;
    }

    public LiveRoomTortavioPlayerImpl getPlayer() {
        return player;
    }

    public LiveRoomStateManager setPosition(long duration, long position) {
        player.setProgress(duration, position);
        return this;
    }
}
