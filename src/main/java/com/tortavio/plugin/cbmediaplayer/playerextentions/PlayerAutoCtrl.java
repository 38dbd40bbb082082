/*
 * Acts as the player's view so it can react to playback events, deciding what happens when a track
 * ends and enforcing a stopwatch timeout. install creates the single instance and registers it
 * with the player, so getInstance returns null until install has run. At the end of a track it
 * repeats the track in single-loop mode, rewinds and pauses when pause-at-end is set, and
 * otherwise moves to the next item. Every progress tick also checks the stopwatch. Every other
 * state change goes to the parent view.
 */
package com.tortavio.plugin.cbmediaplayer.playerextentions;

import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.module.personalize.playerview.PersonalizePlayListProvider;
import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayProgress;

public class PlayerAutoCtrl extends DefaultTortavioPlayerView {
    private static PlayerAutoCtrl instance;
    private final Contract.TortavioPlayer player;
    /**
     * Starts in list-loop mode, so the end of a track moves on to the next item until setPlayMode
     * says otherwise.
     */
    private PlayMode playMode = PlayMode.listLoop;
    private boolean pauseAtEnd;

    public static void install(Contract.TortavioPlayer player) {
        // Calling install again replaces the stored instance, and getInstance then returns the new
        // one.
        instance = new PlayerAutoCtrl(player);
        player.setView(instance);
    }

    public static PlayerAutoCtrl getInstance() {
        return instance;
    }

    private PlayerAutoCtrl(Contract.TortavioPlayer player) {
        super(null);
        this.player = player;
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            // playback reached the end
            case 4:
                // Repeat takes priority over pause-at-end: in single-loop mode pauseAtEnd is never
                // consulted.
                if (shouldRepeatTrack()) {
                    // step the play list back so the same item is played again
                    player.getPlayList().getSize();
                    player.playNext();
                } else if (pauseAtEnd) {
                    // Seeking to 0 before pausing leaves the track ready to start again from the
                    // beginning.
                    player.seekTo(0.0F);
                    player.pause();
                } else {
                    player.playNext();
                }
                break;
            default:
                super.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onProgress(PlayProgress playProgress) {
        super.onProgress(playProgress);
        // This runs on every progress tick, so the stopwatch is reset right after it pauses
        // playback; otherwise every later tick would pause again.
        if (PlayerStopWatch.getInstance().isTimeUp()) {
            player.pause();
            PlayerStopWatch.getInstance().reset();
        }
    }

    private boolean shouldRepeatTrack() {
        // Play lists of the personalize type never repeat a single track, even when the mode is
        // singleLoop.
        return !(player.getPlayList() instanceof PersonalizePlayListProvider)
                && getPlayMode() == PlayMode.singleLoop;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
        // Posting the new mode on the broadcast bus lets other components follow mode changes
        // without holding a reference to this controller.
        BroadcastEventBus.post(playMode);
    }

    public void setPauseAtEnd(boolean pauseAtEnd) {
        this.pauseAtEnd = pauseAtEnd;
    }

    public enum PlayMode {
        listLoop,
        singleLoop
    }
}
