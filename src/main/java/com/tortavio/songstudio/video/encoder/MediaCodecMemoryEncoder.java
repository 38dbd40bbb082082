package com.tortavio.songstudio.video.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.nio.ByteBuffer;

/**
 * H.264 encoder fed with YUV frames from memory: each frame goes in with its timestamp and the
 * encoded bytes that are ready come back in the caller's buffer.
 */
public class MediaCodecMemoryEncoder {

    private static final String MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final long TIMEOUT_US = 10000;
    /** Models whose encoders mis-handle memory input. */
    private static final String[] NOT_SUPPORTED_MODELS = {"GT-I9300", "GT-N7100"};
    /** Models whose encoders report a planar format but expect semi-planar input. */
    private static final String[] WRONG_COLOR_FORMAT_MODELS = {"MI 2", "HM NOTE 1W"};

    private MediaCodec encoder;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public static boolean IsInNotSupportedList() {
        return contains(NOT_SUPPORTED_MODELS, Build.MODEL);
    }

    public boolean IsInWrongColorFormatList() {
        return contains(WRONG_COLOR_FORMAT_MODELS, Build.MODEL);
    }

    /**
     * The first YUV 4:2:0 format the device's AVC encoder takes, 0 when there is none.
     */
    public int GetSupportedColorFormat() {
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        for (MediaCodecInfo info : list.getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(MIME)) {
                    continue;
                }
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        return format;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * quality is the I-frame interval in seconds; the rotation is left to the muxer. Returns
     * false when no encoder could be set up.
     */
    public boolean CreateVideoEncoder(int width, int height, int frameRate, int bitRate, int quality, int rotation) {
        int colorFormat = GetSupportedColorFormat();
        if (colorFormat == 0) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        return createEncoder(width, height, bitRate, frameRate, Math.max(1, quality), colorFormat);
    }

    boolean createEncoder(int width, int height, int bitRate, int frameRate, int iFrameInterval, int colorFormat) {
        ClearUp();
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iFrameInterval);
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            return true;
        } catch (Exception e) {
            ClearUp();
            return false;
        }
    }

    /**
     * Queues one frame (pts in ms) and copies out what the encoder has ready; returns the bytes
     * copied, -1 without an encoder.
     */
    public long VideoEncodeFromBuffer(byte[] frame, long pts, byte[] out) {
        if (encoder == null) {
            return -1;
        }
        try {
            int in = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (in >= 0) {
                ByteBuffer input = encoder.getInputBuffer(in);
                input.clear();
                int size = Math.min(frame.length, input.remaining());
                input.put(frame, 0, size);
                encoder.queueInputBuffer(in, 0, size, pts * 1000, 0);
            }
            return drain(out);
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    /**
     * Copies ready output into out (what doesn't fit is dropped); returns the bytes copied.
     */
    long drain(byte[] out) {
        int copied = 0;
        int index;
        while ((index = encoder.dequeueOutputBuffer(bufferInfo, 0)) >= 0) {
            ByteBuffer output = encoder.getOutputBuffer(index);
            if (output != null && out != null) {
                int size = Math.min(bufferInfo.size, out.length - copied);
                output.position(bufferInfo.offset);
                output.get(out, copied, size);
                copied += size;
            }
            encoder.releaseOutputBuffer(index, false);
        }
        return copied;
    }

    MediaCodec getEncoder() {
        return encoder;
    }

    void setEncoder(MediaCodec encoder) {
        this.encoder = encoder;
    }

    public void ClearUp() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
        }
    }

    private static boolean contains(String[] models, String model) {
        for (String m : models) {
            if (m.equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }
}
