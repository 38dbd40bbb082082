package com.tortavio.songstudio.recording.video;

import android.content.Context;
import android.view.TextureView;

import com.tortavio.songstudio.recording.RecordingImplType;
import com.tortavio.songstudio.recording.camera.preview.TortavioVideoRecordingStudio;
import com.tortavio.songstudio.recording.camera.service.SurfaceViewMisMatchException;
import com.tortavio.songstudio.recording.service.impl.VIVOAudioRecordRecorderServiceImpl;

/**
 * Video recording on VIVO devices: the camera preview on the given view, the VIVO recorder for the
 * voice, and Videostudio encoding both. This base records without accompaniment; pause and resume
 * are left to the subclasses.
 */
public abstract class VIVOVideoRecordingStudio extends TortavioVideoRecordingStudio {

    protected boolean needVivoHardware;
    protected String debugPath;

    public VIVOVideoRecordingStudio(Context context, TextureView textureView, boolean needVivoHardware,
                                    String debugPath) throws SurfaceViewMisMatchException {
        super(context, textureView, RecordingImplType.ANDROID_PLATFORM, VIVOAudioRecordRecorderServiceImpl.getInstance());
        this.needVivoHardware = needVivoHardware;
        this.debugPath = debugPath;
    }
}
