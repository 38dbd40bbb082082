/*
 * Video studio with no accompaniment player: pause, resume and the state queries all go to the
 * audio recorder, and getAccompanySampleRate reports 0. Without MediaCodec support, pause and
 * resume also pause and continue the media recorder's video encoding; otherwise video is left
 * alone.
 */
package com.tortavio.songstudio.recording.video;

import android.content.Context;
import android.view.TextureView;

import com.tortavio.songstudio.recording.camera.preview.CodecPolicyHelper;
import com.tortavio.songstudio.recording.camera.service.SurfaceViewMisMatchException;
import com.tortavio.songstudio.recording.service.RecorderService;

/**
 * 支持无伴奏的视频录制 
 * 
 * 
 */
public class VIVOUnAccomVideoRecordingStudio extends VIVOVideoRecordingStudio {

    public VIVOUnAccomVideoRecordingStudio(Context context, TextureView textureView,
            boolean needVivoHardware, String debugPath) throws SurfaceViewMisMatchException {
        super(context, textureView, needVivoHardware, debugPath);
    }

    /**
     * 暂停录制
     */
    @Override
    public void pause() {
        if (audioRecorderService != null) {
            // Audio pauses first, then the video encoding when it is handled by the media
            // recorder.
            audioRecorderService.pause();
        }

        //不支持Media Codec时，暂停media recorder编码视频
        if (videoRecordingPreviewService != null && !CodecPolicyHelper.getInstance().IsSupportMediaCodec()) {
            videoRecordingPreviewService.pauseMediaRecorderEncodeVideo();
        }
    }

    @Override
    public void resume(float progress, float toTempoProgress) {
        //不支持Media Codec时，继续media recorder编码视频
        if (videoRecordingPreviewService != null && !CodecPolicyHelper.getInstance().IsSupportMediaCodec()) {
            // Video encoding continues before audio, the reverse of the order in pause.
            videoRecordingPreviewService.continueMediaRecorderEncodeVideo();
        }

        if (audioRecorderService != null) {
            // progress and toTempoProgress are ignored, since there is no track to seek; recording
            // picks up where it stopped.
            audioRecorderService.continueRecord();
        }
    }

    @Override
    public boolean isPaused() {
        if (audioRecorderService != null) {
            return audioRecorderService.isPaused();
        } else {
            return false;
        }
    }

    @Override
    public boolean isStart() {
        if (audioRecorderService != null) {
            return audioRecorderService.isStart();
        } else {
            return false;
        }
    }

    @Override
    protected RecorderService.RecordMode getRecordMode() {
        // Selects the unaccompanied video mode for the shared setup.
        return RecorderService.RecordMode.UNACCOM_VIDEO;
    }

	@Override
	public int getAccompanySampleRate() {
		// Fixed at 0 because there is no player; the accompanied player service returns -1 when it
		// has no rate.
		return 0;
	}
}
