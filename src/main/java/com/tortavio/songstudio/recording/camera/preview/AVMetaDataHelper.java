/*
 * Holds the encode settings a video take starts with. The studio fills the audio rate from its
 * recorder and the video size from the camera preview, then reads them back through the getters
 * when it starts the video encoder.
 */
package com.tortavio.songstudio.recording.camera.preview;

/**
 * Video and audio settings of a video recording. setEncodeVideoSize takes the encode size from the
 * camera preview in portrait.
 */
public class AVMetaDataHelper {

    /**
     * This class assigns no value to the frame rate, the bit rates, the channels or the bit depth,
     * so the getters return 0 for them unless a subclass sets them.
     */
    protected int videoFrameRate;
    protected int videoWidth;
    protected int videoHeight;
    protected int videoBitRate;
    protected int audioSampleRate;
    protected int audioChannels;
    protected int audioBitsDepth;
    protected int audioBitRate;

    /**
     * A null config keeps the previous size. For example, a 640x480 preview gives a video 480 wide
     * and 640 high.
     */
    public void setEncodeVideoSize(VideoRecordingPreviewService.CameraConfigInfo cameraConfigInfo) {
        if (cameraConfigInfo == null) {
            return;
        }
        // The camera delivers landscape frames; the video is portrait.
        videoWidth = Math.min(cameraConfigInfo.getPreviewWidth(), cameraConfigInfo.getPreviewHeight());
        videoHeight = Math.max(cameraConfigInfo.getPreviewWidth(), cameraConfigInfo.getPreviewHeight());
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }
}
