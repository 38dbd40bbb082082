package com.tortavio.songstudio.recording.camera.preview;

import android.os.Build;

import com.tortavio.songstudio.video.encoder.MediaCodecMemoryEncoder;

/**
 * Whether this device records video through MediaCodec (otherwise MediaRecorder) and whether it
 * may save a duet quickly without redrawing it.
 */
public class CodecPolicyHelper {

    private static final CodecPolicyHelper instance = new CodecPolicyHelper();

    private CodecPolicyHelper() {
    }

    public static CodecPolicyHelper getInstance() {
        return instance;
    }

    /**
     * MediaCodec from Android 4.3, where it takes surface input, unless the model is listed as
     * broken.
     */
    public boolean IsSupportMediaCodec() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && !MediaCodecMemoryEncoder.IsInNotSupportedList();
    }

    /**
     * Quick save keeps the recorded picture as it is, which needs the MediaCodec path.
     */
    public boolean getIsSupportQuickSaveMode() {
        return IsSupportMediaCodec();
    }
}
