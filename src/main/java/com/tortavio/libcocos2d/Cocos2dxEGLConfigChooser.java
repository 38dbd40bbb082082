package com.tortavio.libcocos2d;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the EGL config for the gift animation layer from the engine's context attributes: red,
 * green, blue, alpha, depth and stencil sizes, in that order. A config that matches exactly is
 * preferred; otherwise the first one at least that large.
 */
public class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private final int[] attrs;

    public Cocos2dxEGLConfigChooser(int[] glContextAttrs) {
        this.attrs = glContextAttrs;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] spec = {
                EGL10.EGL_RED_SIZE, attrs[0],
                EGL10.EGL_GREEN_SIZE, attrs[1],
                EGL10.EGL_BLUE_SIZE, attrs[2],
                EGL10.EGL_ALPHA_SIZE, attrs[3],
                EGL10.EGL_DEPTH_SIZE, attrs[4],
                EGL10.EGL_STENCIL_SIZE, attrs[5],
                EGL10.EGL_RENDERABLE_TYPE, 4 /* EGL_OPENGL_ES2_BIT */,
                EGL10.EGL_NONE
        };
        int[] count = new int[1];
        egl.eglChooseConfig(display, spec, null, 0, count);
        if (count[0] <= 0) {
            return null;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglChooseConfig(display, spec, configs, count[0], count);
        int[] value = new int[1];
        for (EGLConfig config : configs) {
            if (size(egl, display, config, EGL10.EGL_RED_SIZE, value) == attrs[0]
                    && size(egl, display, config, EGL10.EGL_GREEN_SIZE, value) == attrs[1]
                    && size(egl, display, config, EGL10.EGL_BLUE_SIZE, value) == attrs[2]
                    && size(egl, display, config, EGL10.EGL_ALPHA_SIZE, value) == attrs[3]) {
                return config;
            }
        }
        return configs[0];
    }

    private static int size(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
