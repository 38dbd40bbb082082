package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for cocos2d-x's Cocos2dxGLSurfaceView: a GLSurfaceView that renders with the given
 * Cocos2dxRenderer. onELPause pauses like onPause (the fork's variant for the live room);
 * onDestroy has nothing to release.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        setRenderer(renderer);
    }

    public void onELPause() {
        onPause();
    }

    public void onDestroy() {
    }
}
