package com.tortavio.module.lockscreenplayer.liveroom;

import com.tortavio.module.localrecord.LocalRecordTortavioPlayerImpl;
import com.tortavio.plugin.cbmediaplayer.PlayerState;

/**
 * The live room as a TortavioPlayer for the lock screen: it has no controller of its own and
 * reports the duration and position the room sets.
 */
public class LiveRoomTortavioPlayerImpl extends LocalRecordTortavioPlayerImpl {
    private long duration;
    private long position;

    public void setProgress(long duration, long position) {
        this.duration = duration;
        this.position = position;
    }

    @Override
    public PlayerState getState() {
        return new LiveRoomPlayerState(duration, position);
    }
}
