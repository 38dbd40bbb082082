package com.tortavio.playrecord.view.wave;

/**
 * The GL side of a renderer: its textures and whether frames advance.
 */
public interface IGLESRenderer {

    /** Texture names the renderer owns besides its own score textures. */
    int[] getTextureIds();

    /** Deletes every texture the renderer uploaded; call on the GL thread. */
    void releaseTextures();

    /** Stops advancing the animations; frames keep showing the last state. */
    void pauseRendering();

    /** Lets the animations advance again. */
    void resumeRendering();
}
