package com.tortavio.songstudio.video.player;

/**
 * Result of switching face detection on for a protocol file.
 */
public interface ApplyFaceDetectionCallback {

    void applyFaceDetectionSuccess(String protocolPath);

    void applyFaceDetectionFailed(String protocolPath);
}
