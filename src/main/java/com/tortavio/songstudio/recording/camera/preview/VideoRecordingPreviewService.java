/*
 * Opens the front camera onto a TextureView once its surface exists, either at construction or
 * later through the listener callback. It records the preview size and orientation in a static
 * CameraConfigInfo that studios read when they start encoding. The encode pause state is split
 * between static and instance fields. The MediaCodec flag and time are static and are set from
 * player times, while the recording and MediaRecorder pause flags belong to the instance. destroy
 * is also run when the surface goes away.
 */
package com.tortavio.songstudio.recording.camera.preview;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import java.io.IOException;

/**
 * Shows the front camera on a TextureView and keeps the video encoding state of a take: the
 * MediaCodec path pauses and continues at player times, the MediaRecorder path pauses the
 * recorder itself.
 */
public class VideoRecordingPreviewService implements TextureView.SurfaceTextureListener {

    /**
     * Size and orientation of the camera preview.
     */
    public static class CameraConfigInfo {
        private final int previewWidth;
        private final int previewHeight;
        private final int degrees;

        public CameraConfigInfo(int previewWidth, int previewHeight, int degrees) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.degrees = degrees;
        }

        public int getPreviewWidth() {
            return previewWidth;
        }

        public int getPreviewHeight() {
            return previewHeight;
        }

        public int getDegrees() {
            return degrees;
        }
    }

    /**
     * Until a camera's parameters are read, studios get this default of 640x480 at 270 degrees.
     * Each camera opened by any instance replaces it with its real preview size.
     */
    private static volatile CameraConfigInfo cameraConfigInfo = new CameraConfigInfo(640, 480, 270);
    /**
     * These are static, so callers can pause or continue the MediaCodec path without a reference
     * to this service. The time holds the player time of the last change.
     */
    private static volatile boolean mediaCodecEncodePaused = false;
    private static volatile int mediaCodecEncodeTimeMills = 0;

    private Camera camera;
    private volatile boolean recording = false;
    private volatile boolean mediaRecorderPaused = false;

    /**
     * The listener is set first, so a surface that becomes available later still starts the
     * preview. A surface that is already available starts it now.
     */
    public VideoRecordingPreviewService(TextureView textureView) {
        textureView.setSurfaceTextureListener(this);
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
        }
    }

    public static CameraConfigInfo getCameraConfigInfo() {
        return cameraConfigInfo;
    }

    public static void pauseMediaCodecEncodeVideo(int timeMills) {
        mediaCodecEncodeTimeMills = timeMills;
        mediaCodecEncodePaused = true;
    }

    public static void continueMediaCodecEncodeVideo(int timeMills) {
        mediaCodecEncodeTimeMills = timeMills;
        mediaCodecEncodePaused = false;
    }

    /**
     * This clears pause flags left over from an earlier take.
     */
    public void startRecord() {
        mediaCodecEncodePaused = false;
        mediaRecorderPaused = false;
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    public void pauseMediaRecorderEncodeVideo() {
        mediaRecorderPaused = true;
    }

    public void continueMediaRecorderEncodeVideo() {
        mediaRecorderPaused = false;
    }

    /**
     * Releases the camera.
     */
    public void destroy() {
        // A second call finds camera null and only clears the recording flag.
        recording = false;
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview(SurfaceTexture texture) {
        // Both the constructor and the surface callback can reach this method, so this check makes
        // sure the camera opens only once.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(findFrontCamera());
            Camera.Size size = camera.getParameters().getPreviewSize();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // The orientation is read from the same front camera index that was opened above.
            Camera.getCameraInfo(findFrontCamera(), info);
            cameraConfigInfo = new CameraConfigInfo(size.width, size.height, info.orientation);
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    private static int findFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        // When there is no front camera, camera 0 is opened.
        return 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startPreview(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the surface texture, because the camera no
        // longer draws into it after destroy.
        destroy();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
