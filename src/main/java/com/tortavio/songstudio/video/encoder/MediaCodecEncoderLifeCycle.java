package com.tortavio.songstudio.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.tortavio.songstudio.recording.camera.preview.CodecPolicyHelper;

/**
 * The encoder side the native video engine drives: either frames from memory (through
 * MediaCodecMemoryEncoder) or frames drawn into an input surface.
 */
public class MediaCodecEncoderLifeCycle {

    /**
     * Which encoder the engine uses; the engine receives the ordinal.
     */
    public enum EncoderType {
        SOFTWARE, MEDIACODEC_BUFFER, MEDIACODEC_SURFACE
    }

    private final MediaCodecMemoryEncoder memoryEncoder = new MediaCodecMemoryEncoder();
    private Surface encodeSurface;

    /**
     * Hardware encoding when the codec policy allows it and the model's encoder takes memory
     * input; otherwise the software encoder.
     */
    public EncoderType considerUseWhichEncoder() {
        if (!CodecPolicyHelper.getInstance().IsSupportMediaCodec() || MediaCodecMemoryEncoder.IsInNotSupportedList()) {
            return EncoderType.SOFTWARE;
        }
        return EncoderType.MEDIACODEC_BUFFER;
    }

    public int getSupportedColorFormat() {
        return memoryEncoder.GetSupportedColorFormat();
    }

    public boolean isInWrongColorFormatList() {
        return memoryEncoder.IsInWrongColorFormatList();
    }

    public boolean createVideoEncoder(int width, int height, int bitrate, int frameRate, int iFrameInterval, int colorFormat) {
        return memoryEncoder.createEncoder(width, height, bitrate, frameRate, iFrameInterval, colorFormat);
    }

    public long videoEncodeFromBuffer(byte[] frame, long pts, byte[] out) {
        return memoryEncoder.VideoEncodeFromBuffer(frame, pts, out);
    }

    public void clearUpVideoEncoder() {
        memoryEncoder.ClearUp();
    }

    /**
     * Sets up an encoder whose input is a surface the engine draws into.
     */
    public void createMediaCodecSurfaceEncoder(int width, int height, int bitrate, int frameRate, String mimeType) {
        closeMediaCodec();
        MediaCodec encoder = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(mimeType);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encodeSurface = encoder.createInputSurface();
            encoder.start();
            memoryEncoder.setEncoder(encoder);
        } catch (Exception e) {
            e.printStackTrace();
            if (encoder != null && memoryEncoder.getEncoder() != encoder) {
                encoder.release();
            }
            closeMediaCodec();
        }
    }

    public Surface getEncodeSurface() {
        return encodeSurface;
    }

    /**
     * Takes the encoded output off the encoder so that it keeps accepting frames.
     */
    public void drainEncodedData() {
        if (memoryEncoder.getEncoder() != null) {
            memoryEncoder.drain(null);
        }
    }

    public void signalInputEnd() {
        MediaCodec encoder = memoryEncoder.getEncoder();
        if (encoder != null && encodeSurface != null) {
            encoder.signalEndOfInputStream();
        }
    }

    public void closeMediaCodec() {
        memoryEncoder.ClearUp();
        if (encodeSurface != null) {
            encodeSurface.release();
            encodeSurface = null;
        }
    }
}
