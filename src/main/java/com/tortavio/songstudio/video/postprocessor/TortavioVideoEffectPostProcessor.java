/*
 * Declares native entry points for a video-effect post-processor: initialization, timed filters
 * and time effects, themes, transitions, face detection, volume, per-filter parameters and merge
 * progress. It inherits the codec delegation methods. Its Java methods answer queries the native
 * layer makes back into Java: GPU capability from a shared detector, and text or overlay pixels
 * from a text-texture generator. The static initializer loads the native library before any native
 * method can be bound.
 */
package com.tortavio.songstudio.video.postprocessor;

import android.content.res.AssetManager;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.video.VideoFilterParam;
import com.tortavio.songstudio.video.player.GPUModelDetector;
import com.tortavio.songstudio.video.player.TextTextureGenerator;

public class TortavioVideoEffectPostProcessor extends MediaCodecLifeCycle {

    static {
        // Runs once at class initialization, so native methods are linked before any instance is
        // used.
        SongstudioInitor.loadSongstudioLibrary();
    }

    public native void init();


    public native void invokeFilterOnReady(int handle);

    public native int addFilter(int beginMicroSec, int endMicroSec, String filterName);

    public native void applyTheme(String materialPath, String materialId);

    public native void process(String inputPath, String outPutPath, int width, int height, int frameRate);

    public native void initWithAccompany(String accompanyPath, AudioEffect voiceEffect, int oldAccoId, float posSec, float scale);

    public native void setTimeEffect(int handle, int type);

    public native void switchPreviewFilter(float progress, int filterId, AssetManager assetManager, String filterName, VideoFilterParam videoFilterParam);

    public native boolean addVideoTransition(int startTime, int duration, int randomSeed, String path);

    public native void applyFaceDetection(String materialPath);

    public native int getMergeProgress();

    public native void setFilterDoubleParamValue(int filterId, String propertyName, double value);

    public native void setFilterIntParamValue(int filterId, String propertyName, int value);

    public native void setVolume(float volume);

    public boolean detectGPUSurpportEffectFromNative() {
        // The answer comes from the process-wide detector instance, so every processor sees the
        // same result.
        return GPUModelDetector.getInstance().isSurpportAdvancedEffect();
    }

    public native void setFilterStringParamValue(int filterId, String propertyName, String value);

    public native void setFilterBoolParamValue(int filterId, String propertyName, boolean value);

    public native void setFilterColorParamValue(int filterId, String propertyName, float red, float green, float blue, float alpha);

    public native void setFilterPosition2dParamValue(int filterId, String propertyName, float x, float y);

    public native void setFilterposition3dParamValue(int filterId, String propertyName, float x, float y, float z);

    public boolean getTextPixelsFromNative(int croppedTextureWidth, int croppedTextureHeight, int textureOuterriorStartX, int textureOuterriorStartY, int textureOuterRiorWidth, int textureOuterriorHeight, int textColor, float textShadowRadius, float textShadowDx, float textShadowDy, int textShadowColor, int textSize, int leftOffset, int fontType, byte[] decoration) {
        // Forwards every argument unchanged and returns the generator's success flag, so the
        // caller can tell whether decoration was filled.
        return getTextTextureGenerator().getTextPixels(croppedTextureWidth, croppedTextureHeight, textureOuterriorStartX, textureOuterriorStartY, textureOuterRiorWidth, textureOuterriorHeight, textColor, textShadowRadius, textShadowDx, textShadowDy, textShadowColor, textSize, leftOffset, fontType, decoration);
    }

    /**
     * A fresh generator is built on every call, so no state carries over between renders.
     * Subclasses can override this to supply another generator.
     */
    protected TextTextureGenerator getTextTextureGenerator() {
        return new TextTextureGenerator();
    }

    public boolean getOverlayPixelsFromNative(String filePath, int croppedTextureWidth, int croppedTextureHeight, int textureOuterriorStartX, int textureOuterriorStartY, int textureOuterRiorWidth, int textureOuterriorHeight, int textColor, float textShadowRadius, float textShadowDx, float textShadowDy, int textShadowColor, int textSize, int leftOffset, int fontType, byte[] decoration) {
        // Same forwarding as the text method, with the image path added first, and the generator's
        // result is returned as is.
        return getTextTextureGenerator().getOverlayPixels(filePath, croppedTextureWidth, croppedTextureHeight, textureOuterriorStartX, textureOuterriorStartY, textureOuterRiorWidth, textureOuterriorHeight, textColor, textShadowRadius, textShadowDx, textShadowDy, textShadowColor, textSize, leftOffset, fontType, decoration);
    }


}
