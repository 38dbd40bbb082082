package com.tortavio.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.tortavio.player.util.VideoSurfaceTransformUtils;

/**
 * A SurfaceView for video; with re-layout on, a size change fits the last video size again.
 */
public class VideoSurfaceView extends SurfaceView {
    private boolean needReLayout = true;
    private int videoWidth;
    private int videoHeight;
    private int mode;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNeedReLayout(boolean needReLayout) {
        this.needReLayout = needReLayout;
    }

    /**
     * Remembers the video size the surface was last fitted to.
     */
    public void setVideoSize(int videoWidth, int videoHeight, int mode) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.mode = mode;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (needReLayout && videoWidth > 0 && videoHeight > 0) {
            VideoSurfaceTransformUtils.transform(this, videoWidth, videoHeight, mode);
        }
    }
}
