/*
 * Adapts the local record controller to the player contract that the lock screen and notification
 * views use. Transport calls (play, pause, stop, seek) go to the wrapper set through setController
 * and do nothing while it is null. play and pause also tell each registered view the new playing
 * state. getState builds a new state on each call from the controller and the range given to
 * setRange.
 */
package com.tortavio.module.localrecord;

import com.tortavio.plugin.cbmediaplayer.Contract;
import com.tortavio.plugin.cbmediaplayer.PlayerState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local record player as a TortavioPlayer: transport calls go to the record controller, and
 * the record screen reports its range and pauses here for the lock screen and notification views.
 */
public class LocalRecordTortavioPlayerImpl implements Contract.TortavioPlayer {
    /**
     * A copy-on-write list, so views can be added or removed while a notification loop runs.
     */
    protected final List<Contract.View> views = new CopyOnWriteArrayList<>();
    private RecordPlayerControllerWrapper controller;
    private Contract.PlayListProvider playList;
    private long startPosition;
    private long endPosition;

    public void setController(RecordPlayerControllerWrapper controller) {
        this.controller = controller;
    }

    public RecordPlayerControllerWrapper getController() {
        return controller;
    }

    public void setRange(long startPosition, long endPosition) {
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    /**
     * Tells the views that the record screen paused or resumed.
     */
    public void setPaused(boolean paused) {
        for (Contract.View view : new ArrayList<>(views)) {
            // Views get the inverse value: paused true is sent as playing false.
            view.onPlayingChanged(!paused);
        }
    }

    @Override
    public Contract.PlayListProvider getPlayList() {
        return playList;
    }

    @Override
    public void setPlayList(Contract.PlayListProvider playList, boolean autoPlay) {
        // Only stores the provider; autoPlay is not used.
        this.playList = playList;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public boolean isPlayingNow() {
        // Goes through getState, which builds a new state object on every call.
        return getState().isPlaying();
    }

    @Override
    public void setView(Contract.View view) {
        // Skips null and any view already registered, so each view gets one callback per change.
        if (view != null && !views.contains(view)) {
            views.add(view);
        }
    }

    @Override
    public void removeView(Contract.View view) {
        views.remove(view);
    }

    @Override
    public void setVideoView(Contract.VideoView videoView) {
    }

    @Override
    public void playNext() {
    }

    @Override
    public void playPrevious() {
    }

    @Override
    public void play() {
        // With no controller set, play does nothing and the views are not told.
        if (controller != null) {
            controller.resume();
            setPaused(false);
        }
    }

    @Override
    public void pause() {
        if (controller != null) {
            controller.pause();
            setPaused(true);
        }
    }

    @Override
    public void stop() {
        if (controller != null) {
            // Views are not told about a stop; the wrapper marks itself stopped instead.
            controller.stop();
        }
    }

    @Override
    public void reset() {
        // Reset is a seek to fraction 0.
        seekTo(0f);
    }

    @Override
    public void seekTo(float position) {
        if (controller != null) {
            // position is passed on as a fraction of the track, not as a time.
            controller.seekToFraction(position);
        }
    }

    @Override
    public void setRepeatMode(int mode) {
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void release() {
        // Stops before dropping the controller; after release, transport calls do nothing until
        // setController is called again.
        stop();
        controller = null;
        views.clear();
    }

    @Override
    public PlayerState getState() {
        // controller may be null here, for example after release, and is passed to the state as it
        // is.
        return new LocalRecordPlayerState(controller, startPosition, endPosition);
    }
}
