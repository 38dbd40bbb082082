/*
 * Forwards player callbacks to the concert detail activity. A play or pause flips the activity's
 * playing flag, progress events set the activity player's progress as a fraction, and state 4
 * zeroes and resets that player. The base view is built with null.
 */
package com.tortavio.module.ktv.square.component.vocalconcert.view;

import com.tortavio.module.ktv.square.component.vocalconcert.activity.VocalConcertDetailActivity;
import com.tortavio.plugin.cbmediaplayer.DefaultTortavioPlayerView;
import com.tortavio.plugin.cbmediaplayer.PlayProgress;

public class VocalConcertTitlePlayerView extends DefaultTortavioPlayerView {
    private VocalConcertDetailActivity activity;

    public VocalConcertTitlePlayerView(VocalConcertDetailActivity activity) {
        super(null);
        this.activity = activity;
    }

    @Override
    public void onPlayingChanged(boolean play) {
        activity.setPlaying(play);
    }

    /**
     * The title bar follows the player's position while it plays.
     */
    @Override
    public void onProgress(PlayProgress progress) {
        // A zero or negative duration would divide to infinity or NaN, so such events are dropped.
        if (progress.getDuration() <= 0) {
            return;
        }
        // The float cast avoids integer division: position 30000 over duration 120000 gives 0.25,
        // not 0.
        activity.getPlayer().setProgress((float) progress.getPosition() / progress.getDuration());
    }

    @Override
    public void onStateChanged(boolean isSystemPlayer, int playerState) {
        switch (playerState) {
            // Every state but 4 is ignored.
            case 4:
                if (activity != null && activity.getPlayer() != null) {
                    activity.getPlayer().setProgress(0f);
                    activity.getPlayer().reset();
                }
                break;
            default:
                break;
        }
    }
}
