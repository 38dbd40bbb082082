package com.tortavio.player.util;

import com.tortavio.player.widget.VideoSurfaceView;

/**
 * Scales a video surface to the video's aspect ratio within the room its view has.
 */
public class VideoSurfaceTransformUtils {

    /**
     * Mode 1 fits the whole video inside the view; any other mode fills the view and crops.
     */
    public static void transform(VideoSurfaceView view, int videoWidth, int videoHeight, int mode) {
        view.setVideoSize(videoWidth, videoHeight, mode);
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0 || videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        float scale = mode == 1
                ? Math.min((float) width / videoWidth, (float) height / videoHeight)
                : Math.max((float) width / videoWidth, (float) height / videoHeight);
        view.setScaleX(videoWidth * scale / width);
        view.setScaleY(videoHeight * scale / height);
    }
}
