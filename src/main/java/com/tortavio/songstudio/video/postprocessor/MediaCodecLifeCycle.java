/*
 * Gives a single object that forwards each call to one of two helpers. Decoder calls go to a
 * decoder life-cycle object, and encoder calls go to an encoder life-cycle object. Each method
 * named ...FromNative is a one-line delegation that adds no logic or state of its own. The
 * helpers' own rules decide the order of calls, such as create, then decode or encode, then
 * cleanup.
 */
package com.tortavio.songstudio.video.postprocessor;

import android.view.Surface;

import com.tortavio.songstudio.video.decoder.MediaCodecDecoderLifeCycle;
import com.tortavio.songstudio.video.encoder.MediaCodecEncoderLifeCycle;

public class MediaCodecLifeCycle {

    /**
     * Each instance owns its own decoder and encoder helpers. They are protected so that
     * subclasses reuse the same pair.
     */
    protected MediaCodecDecoderLifeCycle decoderLifeCycle = new MediaCodecDecoderLifeCycle();
    protected MediaCodecEncoderLifeCycle encoderLifeCycle = new MediaCodecEncoderLifeCycle();

    public void setUseMediaCodecDecoder(boolean use) {
        decoderLifeCycle.setUseMediaCodec(use);
    }

    public boolean isHWCodecAvaliableFromNative() {
        return decoderLifeCycle.isHWCodecAvaliableFromNative();
    }

    public boolean createVideoDecoderFromNative(int width, int height, int rotation,
                                                byte[] sps, int spsLen, byte[] pps, int ppsLen) {

        // The SPS and PPS arrays are passed along with explicit lengths, so only the first spsLen
        // and ppsLen bytes are meant to count.
        return decoderLifeCycle.createVideoDecoderFromNative(width, height, rotation, sps, spsLen, pps, ppsLen);
    }

    public long getTimestampOfCurTexFrameFromNative() {
        return decoderLifeCycle.getTimestampOfCurTexFrameFromNative();
    }

    public int decodeFrameFromNative(byte[] frameData, int frameLength, long timestamp) {
        return decoderLifeCycle.decodeFrameFromNative(frameData, frameLength, timestamp);
    }

    public long updateTexImageFromNative() {
        return decoderLifeCycle.updateTexImageFromNative();
    }

    public void flushMediaCodecBuffersFromNative() {
        decoderLifeCycle.flushMediaCodecBuffersFromNative();
    }

    public void cleanupDecoderFromNative() {
        decoderLifeCycle.cleanupDecoderFromNative();
    }

    public int considerUseWhichEncoderFromNative() {
        // The chosen encoder is returned as its enum ordinal, so reordering that enum's constants
        // changes the integers the caller receives.
        return encoderLifeCycle.considerUseWhichEncoder().ordinal();
    }


    public int getMediaCodecSupportedColorFormatFromNative() {
        return encoderLifeCycle.getSupportedColorFormat();
    }

    public boolean isInWrongColorFormatListFormatFromNative() {
        return encoderLifeCycle.isInWrongColorFormatList();
    }

    public boolean createVideoEncoderFromNative(int width, int height, int bitrate, int framerate, int iFrameInterval, int colorFormat) {
        return encoderLifeCycle.createVideoEncoder(width, height, bitrate, framerate, iFrameInterval, colorFormat);
    }

    public long videoEncodeFromBufferFromNative(byte[] frameBuffer, long index, byte[] superframeHeaderBytes) {
        return encoderLifeCycle.videoEncodeFromBuffer(frameBuffer, index, superframeHeaderBytes);
    }

    public void clearUpVideoEncoderFromNative() {
        encoderLifeCycle.clearUpVideoEncoder();
    }

    public void createMediaCodecSurfaceEncoderFromNative(String mimeType, int width, int height, int videoBitrate, int frameRate) {
        // The argument order differs from this method's own: mimeType moves from first to last,
        // and the numeric values keep their order.
        encoderLifeCycle.createMediaCodecSurfaceEncoder(width, height, videoBitrate, frameRate, mimeType);
    }

    public Surface getEncodeSurfaceFromNative() {
        // Returns whatever surface the encoder helper currently holds for surface input.
        return encoderLifeCycle.getEncodeSurface();
    }

    public void closeMediaCodecCalledFromNative() {
        encoderLifeCycle.closeMediaCodec();
    }

    public void drainEncodedDataCalledFromNative() {
        encoderLifeCycle.drainEncodedData();
    }

    public void signalInputEndFromNative() {
        encoderLifeCycle.signalInputEnd();
    }

}
