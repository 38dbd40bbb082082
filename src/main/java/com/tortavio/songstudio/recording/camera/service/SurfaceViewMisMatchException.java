package com.tortavio.songstudio.recording.camera.service;

/**
 * The preview view handed to a video studio is not one it can draw the camera into.
 */
public class SurfaceViewMisMatchException extends Exception {

    public SurfaceViewMisMatchException() {
        super("preview view does not match the camera surface");
    }
}
