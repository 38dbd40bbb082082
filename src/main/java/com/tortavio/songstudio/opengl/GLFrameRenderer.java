package com.tortavio.songstudio.opengl;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import com.tortavio.songstudio.SongstudioInitor;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*
 * GLFrameRenderer
 * This class take the responsibility of
 * 1. Initialize OpenGL ES View
 * 2. Scale video frame.
 * 3. Initiate the decoder.
 * 4. Render the video frame to display.
 */
public class GLFrameRenderer implements GLSurfaceView.Renderer {
    private GLSurfaceView mTargetSurface;
    private GLProgram prog = new GLProgram(0);

    private ByteBuffer yPlane;
    private ByteBuffer uPlane;
    private ByteBuffer vPlane;
    private ISimplePlayer mParentAct;

    /**
     * The default frame size, used by the update(width, height) call in onSurfaceCreated.
     */
    private int width = 352;
    private int height = 288;

    private int mScreenWidth, mScreenHeight;
    private int mVideoWidth, mVideoHeight;



    public GLFrameRenderer(ISimplePlayer callback, GLSurfaceView surface, DisplayMetrics dm) {
        mParentAct = callback;
        mTargetSurface = surface;

        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Utils.LOGD("GLFrameRenderer :: onSurfaceCreated");

        // Try open input file
        init("/mnt/sdcard/a_songstudio/v_recording.avi");

        // Try build OpenGL ES program.
        if (!prog.isProgramBuilt()) {
            prog.buildProgram();
            Utils.LOGD("GLFrameRenderer :: buildProgram done");
        }

        // Set up vertex buffers and frame planes for the video size.
        update(width, height);

        // Start decoding
        decode();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Utils.LOGD("GLFrameRenderer :: onSurfaceChanged");
        // The viewport follows the surface size, while the aspect fit in update() uses the screen
        // size taken from DisplayMetrics at construction.
        GLES20.glViewport(0, 0, width, height);
    }

    public void onDrawFrame(GL10 gl) {
        // Locks the same monitor as both update() methods, so the planes are never swapped or
        // refilled during a draw.
        synchronized (this) {
            if (yPlane != null) {
                // reset position, have to be done
                yPlane.position(0);
                uPlane.position(0);
                vPlane.position(0);
                prog.buildTextures(yPlane, uPlane, vPlane, mVideoWidth, mVideoHeight);
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                prog.drawFrame();
            }
        }
    }

    /*
    * Fit the vertices to the video's aspect ratio and allocate the YUV planes.
    * */
    public void update(int w, int h) {
        Utils.LOGD("INIT E");
        if (w > 0 && h > 0) {
            if (mScreenWidth > 0 && mScreenHeight > 0) {
                // Fit the video's aspect ratio into the screen
                float f1 = 1f * mScreenHeight / mScreenWidth;
                float f2 = 1f * h / w;
                // Exact float comparison, so only identical ratios use the full square.
                if (f1 == f2) {
                    prog.createBuffers(GLProgram.squareVertices);
                } else if (f1 < f2) {
                    // The video is relatively taller than the screen, so the quad keeps full
                    // height and its width shrinks to f1 / f2.
                    f1 = f1 / f2;
                    prog.createBuffers(new float[]{-f1, -1.0f, f1, -1.0f, -f1, 1.0f, f1, 1.0f,});
                } else {
                    // Example: a 1080x1920 screen gives f1 = 1.778, and 352x288 video gives f2 =
                    // 0.818. That makes f2 = 0.46, so the quad spans y from -0.46 to 0.46 at full
                    // width.
                    f2 = f2 / f1;
                    prog.createBuffers(new float[]{-1.0f, -f2, 1.0f, -f2, -1.0f, f2, 1.0f, f2,});
                }
            }

            // The planes are reallocated when either width or height differs from the stored
            // size. The stored size starts at 0, so the first positive size always allocates.
            if (w != mVideoWidth || h != mVideoHeight) {
                this.mVideoWidth = w;
                this.mVideoHeight = h;
                // Sizes follow 4:2:0 planes: 352x288 gives Y = 101376 bytes and U = V = 25344
                // bytes.
                int yarraySize = w * h;
                int uvarraySize = yarraySize / 4;
                synchronized (this) {
                    yPlane = ByteBuffer.allocate(yarraySize);
                    uPlane = ByteBuffer.allocate(uvarraySize);
                    vPlane = ByteBuffer.allocate(uvarraySize);
                }
            }
        }

        // Runs on every call, even when w or h is not positive.
        mParentAct.onPlayStart();
        Utils.LOGD("INIT X");
    }

    /*
    * Render a frame received
    * */
    @SuppressWarnings("unused")
    public void update(byte[] ydata, byte[] udata, byte[] vdata) {
        // update(w, h) must have allocated the planes first. Each array must fit its plane, or
        // put() throws BufferOverflowException.
        synchronized (this) {
            yPlane.clear();
            uPlane.clear();
            vPlane.clear();
            yPlane.put(ydata, 0, ydata.length);
            uPlane.put(udata, 0, udata.length);
            vPlane.put(vdata, 0, vdata.length);
        }
        mTargetSurface.requestRender();
    }

    public void updateState(int state) {
        Utils.LOGD("updateState E = " + state);
        if (mParentAct != null) {
            mParentAct.onReceiveState(state);
        }
        Utils.LOGD("updateState X");
    }


    public native int  init(String pathName);

    public native void decode();

    public native void release();

    static {
        SongstudioInitor.loadSongstudioLibrary();
    }

}
