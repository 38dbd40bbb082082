package com.tortavio.songstudio.player;

/**
 * What the playback controllers share: times in ms, with and without the controller's offset.
 */
public interface IPlayerController {

    int getPlayerCurrentTime();

    int getPlayerCurrentTimeWithoutOffset();

    int getCurrentPlayFrame();

    int getPlayerDuration();

    boolean isPlaying();
}
