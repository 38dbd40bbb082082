package org.cocos2dx.lib;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for cocos2d-x's renderer: no native scene, so each frame is cleared to transparent;
 * resetGLView keeps the last surface size, resetGLViewWithWH sets a new one.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
    private int width;
    private int height;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void resetGLView() {
        resetGLViewWithWH(width, height);
    }

    public void resetGLViewWithWH(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
