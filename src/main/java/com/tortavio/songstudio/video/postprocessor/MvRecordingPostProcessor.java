/*
 * Declares native entry points for a post-processing pipeline that adds timed filters, themes and
 * transitions, sets per-filter parameters, and merges media. It inherits the codec delegation
 * methods. Two Java methods render a fixed label into an ARGB_8888 bitmap the size of a cropped
 * texture, centre it inside an outer region, and copy the raw pixels into the caller's byte array.
 * The static initializer loads the native library before any native method can be bound.
 */
package com.tortavio.songstudio.video.postprocessor;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.video.VideoFilterParam;

import java.nio.ByteBuffer;

public class MvRecordingPostProcessor extends MediaCodecLifeCycle {
    static {
        // Runs once when the class is initialized, so the native methods resolve before their
        // first call.
        SongstudioInitor.loadSongstudioLibrary();
    }

    public native int addFilter(int beginMicroSec, int endMicroSec, String filterName);

    public native void invokeFilterOnReady(int handle);

    public native void applyTheme(String materialPath, String materialId);

    public native void process(String inputPath, String outPutPath, int width, int height, int frameRate);

    public native void initLenovoPostProcessor(String modelPath, AudioEffect voiceEffect, int oldAccoId, float posSec);

    public native void initAccompaniedPostProcessor(AudioEffect voiceEffect, int oldAccoId, String pcmAssets, float posSec, float scale);

    public native void initUnaccompaniedPostProcessor(AudioEffect voiceEffect, int oldAccoId, float posSec);

    public native void switchPreviewFilter(float progress, int filterId, AssetManager assetManager, String filterName, VideoFilterParam videoFilterParam);

    public native boolean addVideoTransition(int startTime, int duration, int randomSeed, String modelPath);

    public native int getMergeProgress();

    public native void setFilterDoubleParamValue(int filterId, String propertyName, double value);

    public native void setFilterIntParamValue(int filterId, String propertyName, int value);

    public native void setFilterStringParamValue(int filterId, String propertyName, String value);

    public native void setFilterBoolParamValue(int filterId, String propertyName, boolean value);

    public native void setFilterColorParamValue(int filterId, String propertyName, float red, float green, float blue, float alpha);

    public native void setFilterPosition2dParamValue(int filterId, String propertyName, float x, float y);

    public native void setFilterposition3dParamValue(int filterId, String propertyName, float x, float y, float z);

    public void getTextPixelsFromNative(int croppedTextureWidth, int croppedTextureHeight,
                                        int textureOuterriorStartX, int textureOuterriorStartY,
                                        int textureOuterRiorWidth, int textureOuterriorHeight,
                                        int textColor, float textShadowRadius, float textShadowDx, float textShadowDy, int textShadowColor,
                                        int textSize, int leftOffset, int fontType, byte[] decoration) {
        String fontName = "";
        // fontType only selects which of two fixed labels gets drawn. 0 picks the first label and
        // any other value picks the second; no typeface is set.
        if (fontType == 0) {
            fontName = "樱花草";
        } else {
            fontName = "千变花花";
        }
        // The bitmap matches the cropped texture, at 4 bytes per pixel in ARGB_8888.
        Bitmap fontBitmap = Bitmap.createBitmap(croppedTextureWidth, croppedTextureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fontBitmap);
        Paint paint = new Paint();
        Rect rec = new Rect();

        // Alpha is forced to 255, so any alpha in textColor is ignored. The same applies to the
        // shadow color below.
        paint.setColor(Color.argb(255, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        // A shadow layer is added only for a positive radius; zero or negative draws no shadow.
        if (textShadowRadius > 0) {
            paint.setShadowLayer(textShadowRadius, textShadowDx, textShadowDy, Color.argb(255, Color.red(textShadowColor), Color.green(textShadowColor), Color.blue(textShadowColor)));
        }
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // The bounds are measured relative to the baseline, so rec.top is negative for text that
        // rises above it.
        paint.getTextBounds(fontName, 0, fontName.length(), rec);
        int strxxx = rec.width();
        int strheight = rec.height();

        float startX = 0;
        float startY = 0;
        // Integer division centres the text horizontally in the outer region: a width of 200 with
        // text 120 wide gives 40.
        startX += (textureOuterRiorWidth - strxxx) / 2;
        // Subtracting the negative rec.top turns the top-edge offset into a baseline: a height of
        // 100, text 30 tall and top -25 give 35 + 25 = 60.
        startY += (textureOuterriorHeight - strheight) / 2 - rec.top;
        // The outer region's start shifts the centred position into place within the cropped
        // bitmap.
        canvas.drawText(fontName, startX + textureOuterriorStartX, startY + textureOuterriorStartY, paint);
        // For example 256 x 64 x 4 = 65536 bytes. The decoration array must hold at least this
        // many, or get throws.
        int bytesToCopy4CropTexture = croppedTextureWidth * croppedTextureHeight * 4;

        ByteBuffer byteBuffer4CropTexture = ByteBuffer.allocate(bytesToCopy4CropTexture);
        fontBitmap.copyPixelsToBuffer(byteBuffer4CropTexture);
        // copyPixelsToBuffer leaves the position at the end, so it is rewound before reading;
        // otherwise get would underflow.
        byteBuffer4CropTexture.position(0);
        byteBuffer4CropTexture.get(decoration, 0, bytesToCopy4CropTexture);
    }


    public void getOverlayPixelsFromNative(String filePath, int croppedTextureWidth, int croppedTextureHeight,
                                           int textureOuterriorStartX, int textureOuterriorStartY,
                                           int textureOuterRiorWidth, int textureOuterriorHeight,
                                           int textColor,
                                           int textSize, int leftOffset, int fontType, byte[] decoration) {
        // decodeFile yields null for a missing or undecodable file. The image is then skipped, and
        // only the label is drawn on a transparent bitmap.
        Bitmap originBitmap = BitmapFactory.decodeFile(filePath);
        Bitmap fontBitmap = Bitmap.createBitmap(croppedTextureWidth, croppedTextureHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fontBitmap);
        Paint paint = new Paint();
        if (originBitmap != null) {
            // The image is drawn unscaled at the origin, and anything past the bitmap's size is
            // clipped.
            canvas.drawBitmap(originBitmap, 0, 0, paint);
        }
        Rect rec = new Rect();
        paint.setColor(Color.argb(255, Color.red(textColor), Color.green(textColor), Color.blue(textColor)));
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        // The label drawn over the image is a fixed string; textColor and textSize are the only
        // caller inputs that style it.
        String fontName = "张三";
        paint.getTextBounds(fontName, 0, fontName.length(), rec);
        int strxxx = rec.width();
        int strheight = rec.height();

        float startX = 0;
        float startY = 0;
        startX += (textureOuterRiorWidth - strxxx) / 2;
        startY += (textureOuterriorHeight - strheight) / 2 - rec.top;
        canvas.drawText(fontName, startX + textureOuterriorStartX, startY + textureOuterriorStartY, paint);

        int bytesToCopy4CropTexture = croppedTextureWidth * croppedTextureHeight * 4;

        ByteBuffer byteBuffer4CropTexture = ByteBuffer.allocate(bytesToCopy4CropTexture);
        fontBitmap.copyPixelsToBuffer(byteBuffer4CropTexture);
        byteBuffer4CropTexture.position(0);
        // The output is in the same raw ARGB_8888 layout as the text method, row by row with no
        // padding.
        byteBuffer4CropTexture.get(decoration, 0, bytesToCopy4CropTexture);
    }
}
