/*
 * Controls recording video without accompaniment. Pause, resume and the state queries go to the
 * audio recorder service. When CodecPolicyHelper reports no MediaCodec support, pause and resume
 * also stop and restart the preview service's MediaRecorder video encoding. The class reports its
 * record mode as UNACCOM_VIDEO.
 */
package com.tortavio.songstudio.recording.camera.preview;

import android.content.Context;
import android.view.TextureView;

import com.tortavio.songstudio.recording.RecordingImplType;
import com.tortavio.songstudio.recording.camera.service.SurfaceViewMisMatchException;
import com.tortavio.songstudio.recording.service.RecorderService;

public class TortavioUnAccomVideoRecordingStudio extends TortavioVideoRecordingStudio {

	public TortavioUnAccomVideoRecordingStudio(Context context,
											  TextureView textureView,
											  RecordingImplType recordingType,
											  String sceneId) throws SurfaceViewMisMatchException {
		super(context, textureView, recordingType, sceneId);
	}

	@Override
	public void pause() {
		// Audio is paused before video, and resume reverses the order, restarting video before
		// audio.
		if (audioRecorderService != null) {
			audioRecorderService.pause();
		}
		if (videoRecordingPreviewService != null && !CodecPolicyHelper.getInstance().IsSupportMediaCodec()) {
			videoRecordingPreviewService.pauseMediaRecorderEncodeVideo();
		}
	}

	@Override
	public void resume(float pitch, float tempo) {
		if (videoRecordingPreviewService != null && !CodecPolicyHelper.getInstance().IsSupportMediaCodec()) {
			videoRecordingPreviewService.continueMediaRecorderEncodeVideo();
		}
		if (audioRecorderService != null) {
			audioRecorderService.continueRecord();
		}
	}

	@Override
	public boolean isPaused() {
		if (audioRecorderService != null) {
			return audioRecorderService.isPaused();
		}
		return false;
	}

	@Override
	public boolean isStart() {
		if (audioRecorderService != null) {
			return audioRecorderService.isStart();
		}
		return false;
	}

	@Override
	protected RecorderService.RecordMode getRecordMode() {
		return RecorderService.RecordMode.UNACCOM_VIDEO;
	}
}
