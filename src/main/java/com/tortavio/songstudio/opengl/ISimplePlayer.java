package com.tortavio.songstudio.opengl;

/**
 * The screen that hosts a GLFrameRenderer: told when the first frame size is known and of the
 * player states the engine reports.
 */
public interface ISimplePlayer {

    void onPlayStart();

    void onReceiveState(int state);
}
