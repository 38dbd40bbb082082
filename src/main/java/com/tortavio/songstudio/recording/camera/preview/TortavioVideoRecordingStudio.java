package com.tortavio.songstudio.recording.camera.preview;

import android.content.Context;
import android.view.TextureView;

import com.tortavio.songstudio.Songstudio;
import com.tortavio.songstudio.Videostudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.RecordingImplType;
import com.tortavio.songstudio.recording.RecordingStudio;
import com.tortavio.songstudio.recording.camera.service.SurfaceViewMisMatchException;
import com.tortavio.songstudio.recording.exception.InitRecorderFailException;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.factory.RecorderServiceFactory;

/**
 * Video recording: the camera preview on the given view, the recorder of the given type for the
 * voice, and Videostudio encoding both. This base records without accompaniment; pause and resume
 * are left to the subclasses.
 */
public abstract class TortavioVideoRecordingStudio extends RecordingStudio {

    protected Context context;
    protected String sceneId;
    protected RecorderService audioRecorderService;
    protected VideoRecordingPreviewService videoRecordingPreviewService;
    protected AVMetaDataHelper mAVMetaDataHelper = new AVMetaDataHelperDefaultImp();
    protected VideoRecordingPreviewService.CameraConfigInfo cameraConfigInfo;
    protected String outPutPath;

    public TortavioVideoRecordingStudio(Context context, TextureView textureView, RecordingImplType recordingType,
                                        String sceneId) throws SurfaceViewMisMatchException {
        this(context, textureView, recordingType, RecorderServiceFactory.getInstance().getRecorderService(recordingType));
        this.sceneId = sceneId;
    }

    /**
     * For studios that bring their own voice recorder.
     */
    protected TortavioVideoRecordingStudio(Context context, TextureView textureView, RecordingImplType recordingType,
                                           RecorderService audioRecorderService) throws SurfaceViewMisMatchException {
        super(recordingType);
        if (textureView == null) {
            throw new SurfaceViewMisMatchException();
        }
        this.context = context;
        this.audioRecorderService = audioRecorderService;
        this.recorderService = audioRecorderService;
        this.videoRecordingPreviewService = new VideoRecordingPreviewService(textureView);
    }

    public abstract void resume(float fromPosition, float toTempoProgress);

    @Override
    public void initRecordingResource() throws RecordingStudioException {
        audioRecorderService.initMetaData(getRecordExtraMetaDataDefault());
        if (!audioRecorderService.initAudioRecorderProcessor()) {
            throw new InitRecorderFailException();
        }
        mAVMetaDataHelper.setAudioSampleRate(audioRecorderService.getSampleRate());
        initRecordMode();
    }

    /**
     * Starts the camera encoding and the voice, then Videostudio. The voice goes to audioFilePath
     * as PCM.
     */
    public void startVideoRecording(String audioFilePath, String videoFilePath, int displayOrientation,
                                    AudioEffect audioEffect, boolean needVivoHardware) throws RecordingStudioException {
        this.outPutPath = videoFilePath;
        this.recordRawPath = audioFilePath;
        cameraConfigInfo = VideoRecordingPreviewService.getCameraConfigInfo();
        mAVMetaDataHelper.setEncodeVideoSize(cameraConfigInfo);
        try {
            videoRecordingPreviewService.startRecord();
            audioRecorderService.start();
        } catch (Exception e) {
            throw new StartRecordingException();
        }
        Songstudio.getInstance().startRecording(isNeedVocalDetect, "", "", audioFilePath, "", true, 0,
                audioRecorderService.getSampleRate(), audioEffect);
        Videostudio.getInstance().startUnAccomVideoRecord(videoFilePath, mAVMetaDataHelper.getVideoWidth(),
                mAVMetaDataHelper.getVideoHeight(), mAVMetaDataHelper.getVideoFrameRate(),
                mAVMetaDataHelper.getVideoBitRate(), displayOrientation, mAVMetaDataHelper.getVideoWidth(),
                mAVMetaDataHelper.getVideoHeight(), audioEffect, 0, mAVMetaDataHelper.getVideoFrameRate(), false);
    }

    /**
     * A video take is started with startVideoRecording, which needs the video path; this audio
     * form records the voice alone.
     */
    @Override
    public void startRecording(String vocalTempPath, String vocalPcmPath, String wavPath,
                               AudioEffect audioEffect) throws RecordingStudioException {
        this.recordRawPath = vocalPcmPath;
        try {
            audioRecorderService.start();
        } catch (Exception e) {
            throw new StartRecordingException();
        }
        Songstudio.getInstance().startRecording(isNeedVocalDetect, "", vocalTempPath, vocalPcmPath, wavPath, true, 0,
                audioRecorderService.getSampleRate(), audioEffect);
    }

    /**
     * Seeking resumes from the position.
     */
    @Override
    public void seekPosition(float position, float speedRate, float pitchRate) {
        resume(position, pitchRate);
    }

    /**
     * Stops the voice, the camera and the video encoding and frees the camera; the files are
     * finished.
     */
    @Override
    public void destroyRecordingResource() {
        if (audioRecorderService != null) {
            audioRecorderService.stop();
            audioRecorderService.destoryAudioRecorderProcessor();
        }
        if (videoRecordingPreviewService != null) {
            videoRecordingPreviewService.stopRecord();
            videoRecordingPreviewService.destroy();
        }
        // Only startVideoRecording sets the video path and starts the Videostudio encoder.
        if (outPutPath != null) {
            Videostudio.getInstance().stopRecord();
        }
        Songstudio.getInstance().stopRecording();
    }
}
