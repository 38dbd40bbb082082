package com.tortavio.songstudio.video.decoder;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * The H.264 decoder the native video players drive: frames come in from the engine, are decoded
 * by MediaCodec into a SurfaceTexture, and the engine takes them from there as a texture.
 */
public class MediaCodecDecoderLifeCycle {

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;

    private boolean useMediaCodec = true;
    private MediaCodec decoder;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private volatile long lastRenderedTimestamp = -1;

    public void setUseMediaCodec(boolean useMediaCodec) {
        this.useMediaCodec = useMediaCodec;
    }

    /**
     * True when hardware decoding is wanted and the device has an AVC decoder.
     */
    public boolean isHWCodecAvaliableFromNative() {
        if (!useMediaCodec) {
            return false;
        }
        MediaFormat format = MediaFormat.createVideoFormat(MIME, 640, 360);
        return new MediaCodecList(MediaCodecList.REGULAR_CODECS).findDecoderForFormat(format) != null;
    }

    public boolean createVideoDecoderFromNative(int width, int height, int rotation,
                                                byte[] sps, int spsLen, byte[] pps, int ppsLen) {
        cleanupDecoderFromNative();
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setByteBuffer("csd-0", ByteBuffer.wrap(sps, 0, spsLen));
            format.setByteBuffer("csd-1", ByteBuffer.wrap(pps, 0, ppsLen));
            format.setInteger(MediaFormat.KEY_ROTATION, rotation);
            surfaceTexture = new SurfaceTexture(0);
            surface = new Surface(surfaceTexture);
            decoder = MediaCodec.createDecoderByType(MIME);
            decoder.configure(format, surface, null, 0);
            decoder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            cleanupDecoderFromNative();
            return false;
        }
    }

    /**
     * Timestamp (us) of the frame last sent to the texture, -1 before the first.
     */
    public long getTimestampOfCurTexFrameFromNative() {
        return lastRenderedTimestamp;
    }

    /**
     * Queues one frame (timestamp in us) and renders a decoded frame if one is ready; returns 0,
     * or -1 without a decoder, when the frame could not be queued, or on a codec error.
     */
    public int decodeFrameFromNative(byte[] frameData, int frameLength, long timestamp) {
        if (decoder == null) {
            return -1;
        }
        try {
            int in = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                ByteBuffer input = decoder.getInputBuffer(in);
                input.clear();
                input.put(frameData, 0, frameLength);
                decoder.queueInputBuffer(in, 0, frameLength, timestamp, 0);
            }
            int out = decoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            if (out >= 0) {
                lastRenderedTimestamp = bufferInfo.presentationTimeUs;
                decoder.releaseOutputBuffer(out, true);
            }
            return in >= 0 ? 0 : -1;
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    /**
     * Latches the newest frame into the texture (on the engine's GL thread); returns its
     * timestamp, or -1 when it can't.
     */
    public long updateTexImageFromNative() {
        if (surfaceTexture == null) {
            return -1;
        }
        try {
            surfaceTexture.updateTexImage();
            return surfaceTexture.getTimestamp();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void flushMediaCodecBuffersFromNative() {
        if (decoder != null) {
            decoder.flush();
        }
    }

    public void cleanupDecoderFromNative() {
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            decoder.release();
            decoder = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        lastRenderedTimestamp = -1;
    }
}
