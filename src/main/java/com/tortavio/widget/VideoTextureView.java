/*
 * A TextureView that presents itself through the SurfaceHolder interface, so code written for
 * SurfaceView callbacks can render into a texture instead. It listens to its own texture events
 * and wraps the current SurfaceTexture in a Surface held by an inner holder. It then relays
 * created, changed and destroyed events to every callback registered through getHolder.
 * Separately, onMeasure reshapes the view to a video aspect ratio according to a resize mode set
 * by the caller.
 */
package com.tortavio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Shared by the holder, which adds and removes entries, and by the dispatch method; every
     * access locks on the list itself.
     */
    private final List<SurfaceHolder.Callback> callbacks = new ArrayList<>();
    private TextureSurfaceHolder surfaceHolder;
    /**
     * Video width divided by height; zero or a negative value turns resizing off.
     */
    private float videoAspectRatio = 1;
    /**
     * 1 keeps the width, 2 keeps the height, 3 keeps the measured size, 4 fills by enlarging one
     * side, and any other value fits by shrinking one side; a change takes effect at the next
     * measure pass, since setting it requests no layout.
     */
    private int resizeMode = 0;

    public VideoTextureView(Context context) {
        super(context);
        initView();
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    public void setVideoAspectRatio(float aspectRatio) {
        if (this.videoAspectRatio != aspectRatio) {
            this.videoAspectRatio = aspectRatio;
            // Only a changed ratio triggers a new layout pass.
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // mode 3 keeps the measured size as is
        if (resizeMode == 3 || videoAspectRatio <= 0) {
            return;
        }
        int originalWidth = getMeasuredWidth();
        int originalHeight = getMeasuredHeight();

        float viewRatio = originalWidth / (float) originalHeight;
        // Positive when the video is wider than the view and negative when it is narrower;
        // differences within 1% are left alone.
        float delta = videoAspectRatio / viewRatio - 1;

        if (Math.abs(delta) <= 0.01f) {
            return;
        }

        // For a 1080x1920 view and a 16:9 video (delta about 2.16), mode 1 and the default give
        // 1080x607, while mode 2 and mode 4 give 3413x1920. The default label sits before case 4,
        // but every branch ends in break, so the order has no effect.
        switch (resizeMode) {
            case 1:
                originalHeight = (int) (originalWidth / videoAspectRatio);
                break;
            case 2:
                originalWidth = (int) (originalHeight * videoAspectRatio);
                break;
            default:
                if (delta > 0) {
                    originalHeight = (int) (originalWidth / videoAspectRatio);
                } else {
                    originalWidth = (int) (originalHeight * videoAspectRatio);
                }
                break;
            case 4:
                if (delta > 0) {
                    originalWidth = (int) (originalHeight * videoAspectRatio);
                } else {
                    originalHeight = (int) (originalWidth / videoAspectRatio);
                }
                break;
        }
        // Measures again with exact specs so the adjusted size becomes the measured size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(originalWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(originalHeight, View.MeasureSpec.EXACTLY));
    }

    private void initView() {
        surfaceHolder = new TextureSurfaceHolder();

        // The view is its own texture listener, which feeds the holder and the registered
        // callbacks.
        setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Refreshes the holder first, so callbacks find a Surface for this texture when
        // surfaceCreated runs.
        surfaceHolder.setSurfaceTexture(surface);
        dispatchToCallbacks(new Action1<SurfaceHolder.Callback>() {
            @Override
            public void call(SurfaceHolder.Callback callback) {
                dispatchSurfaceCreated(callback);
            }

            public void dispatchSurfaceCreated(SurfaceHolder.Callback callback) {
                callback.surfaceCreated(surfaceHolder);
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, final int width, final int height) {
        surfaceHolder.setSurfaceTexture(surface);
        dispatchToCallbacks(new Action1<SurfaceHolder.Callback>() {
            @Override
            public void call(SurfaceHolder.Callback callback) {
                dispatchSurfaceChanged(callback);
            }

            public void dispatchSurfaceChanged(SurfaceHolder.Callback callback) {
                // Passes -1 as the format, since no pixel format is tracked here.
                callback.surfaceChanged(surfaceHolder, -1, width, height);
            }
        });
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceHolder.setSurfaceTexture(surface);
        dispatchToCallbacks(new Action1<SurfaceHolder.Callback>() {
            @Override
            public void call(SurfaceHolder.Callback callback) {
                dispatchSurfaceDestroyed(callback);
            }

            public void dispatchSurfaceDestroyed(SurfaceHolder.Callback callback) {
                callback.surfaceDestroyed(surfaceHolder);
            }
        });
        // The Surface is released only after every callback has received surfaceDestroyed;
        // returning true lets the TextureView release the SurfaceTexture itself.
        surfaceHolder.surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Usually the same texture object arrives here, so no new Surface is created.
        surfaceHolder.setSurfaceTexture(surface);
    }

    private void dispatchToCallbacks(Action1<SurfaceHolder.Callback> callbackAction) {
        SurfaceHolder.Callback[] snapshot;
        // Copies the list under the lock and calls the callbacks outside it, so a callback may add
        // or remove callbacks while it is being notified.
        synchronized (callbacks) {
            snapshot = new SurfaceHolder.Callback[callbacks.size()];
            callbacks.toArray(snapshot);
        }
        for (SurfaceHolder.Callback callback : snapshot) {
            callbackAction.call(callback);
        }
    }

    public SurfaceHolder getHolder() {
        return surfaceHolder;
    }

    private class TextureSurfaceHolder implements SurfaceHolder {

        private SurfaceTexture surfaceTexture;
        private Surface surface;

        public TextureSurfaceHolder() {
        }

        public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            // A new Surface is made only when the texture object changes, and the previous one is
            // released first.
            if (surfaceTexture != this.surfaceTexture) {
                if (surface != null) {
                    surface.release();
                }
                surface = new Surface(surfaceTexture);
            }
            this.surfaceTexture = surfaceTexture;
        }

        @Override
        public void addCallback(Callback callback) {
            synchronized (callbacks) {
                // Adding the same callback twice has no effect, so each callback is notified once
                // per event.
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            synchronized (callbacks) {
                callbacks.remove(callback);
            }
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return null;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {

        }

        @Override
        public Canvas lockCanvas(Rect rect) {
            return null;
        }

        @Override
        public Canvas lockCanvas() {
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {

        }

        @Override
        public void setFixedSize(int width, int height) {

        }

        @Override
        public void setSizeFromLayout() {

        }

        @Override
        public void setFormat(int format) {

        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {

        }
    }
}
