/*
 * Video recording studio that plays an accompaniment, optionally with a separate original track,
 * through ViVOAudioTrackPlayerServiceImpl while recording voice and camera video. Both
 * initRecordingResource variants follow one order: create the player with completion forwarding,
 * set its handler, set up the recorder (metadata, optional scoring, smart guide, processor), then
 * load the data source, set the record mode and set up pitch correction. startVideoRecording
 * starts the player, the video (directly, or through the player when starting mid-song), the audio
 * recorder and then the native encoder. Pause, resume and isStart depend on the player's state,
 * and the scoring time is player time minus recorder latency.
 */
package com.tortavio.songstudio.recording.video;

import android.content.Context;
import android.os.Handler;
import android.view.TextureView;

import com.tortavio.songstudio.Videostudio;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.player.accompany.StartOffsetParams;
import com.tortavio.songstudio.recording.IScoreRecordingStudio;
import com.tortavio.songstudio.recording.camera.preview.CodecPolicyHelper;
import com.tortavio.songstudio.recording.camera.preview.VideoRecordingPreviewService;
import com.tortavio.songstudio.recording.camera.service.SurfaceViewMisMatchException;
import com.tortavio.songstudio.recording.exception.InitPlayerFailException;
import com.tortavio.songstudio.recording.exception.InitRecorderFailException;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.scoring.ScoringType;
import com.tortavio.songstudio.recording.service.PlayerService;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;
import com.tortavio.songstudio.recording.service.impl.ViVOAudioTrackPlayerServiceImpl;

/**
 * 支持多音轨伴奏的视频录制 
 * 
 */
public class VIVOCommonVideoRecordingStudio extends VIVOVideoRecordingStudio implements IScoreRecordingStudio{

	/**
	 * Called without a null check from the player's anonymous subclass, so it must be non-null
	 * before playback ends.
	 */
	protected PlayerService.OnCompletionListener onComletionListener;
    /**
     * Set from the constructor's originalSongPath argument; it is always the first path given to
     * the player.
     */
    protected String path;// 原唱/伴唱路径
    /**
     * Set from the recorderSourcePath argument; when null or whitespace-only the player gets a
     * single track, otherwise this is passed as the second path.
     */
    protected String originalSongPath;// 原唱路径

	
	/**
	 * Holds the last latency computed by getScoringRenderTimeMills; -1 until then.
	 */
	protected int latency=-1;
	/**
	 * Set only by the offset variant of initRecordingResource when the start position is positive;
	 * startVideoRecording consumes it and clears it.
	 */
	protected boolean isVideoDependAudio = false;//视频是否辅助音频开始判断
	/**
	 * Null skips scoring setup, so initScoringType must be called before initRecordingResource for
	 * scoring to work.
	 */
	protected ScoringType scoringType = null;
    protected Handler mTimeHandler;

    public VIVOCommonVideoRecordingStudio(Context context,
            TextureView textureView, Handler timeHandler, String originalSongPath,
            String recorderSourcePath, PlayerService.OnCompletionListener completionListener,
            boolean needVivoHardware, String debugPath) throws SurfaceViewMisMatchException {
        super(context, textureView, needVivoHardware, debugPath);
        latency = -1;
        onComletionListener = completionListener;
        mTimeHandler = timeHandler;
        path = originalSongPath;
        this.originalSongPath = recorderSourcePath;
    }


	@Override
	public void initRecordingResource() throws RecordingStudioException {
        playerService = new ViVOAudioTrackPlayerServiceImpl() {

            @Override
            public void onCompletion() {
                onComletionListener.onCompletion();
            }
        };
        // The handler is set before the recorder is initialised; an InitRecorderFailException
        // below leaves the player created but without a data source.
        playerService.setHandler(mTimeHandler);
		audioRecorderService.initMetaData(getRecordExtraMetaDataDefault());
		//初始化打分
		if (scoringType != null)
			audioRecorderService.initScoring(playerService, scoringType);
		//初始化气口
        audioRecorderService.initSmartGuide();
        //初始化录音机
        if (false == audioRecorderService.initAudioRecorderProcessor()) {
            throw new InitRecorderFailException();
        }
        
        // Copies the recorder's actual sample rate into the metadata used for encoding.
        if(mAVMetaDataHelper != null)
            mAVMetaDataHelper.setAudioSampleRate(audioRecorderService.getSampleRate());

        boolean playerInitSuccess;
        // Null or whitespace-only means one track; any other value means two tracks. Both forms
        // use the recorder's fixed sample rate, so playback matches capture.
        if (originalSongPath == null || originalSongPath.trim().length() <= 0) {
            playerInitSuccess = playerService.setAudioDataSource(path, AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ);
        } else {
            playerInitSuccess = playerService.setAudioDataSource(path, originalSongPath,
                    AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ);
        }

        if (!playerInitSuccess) {
            throw new InitPlayerFailException();
        }

        // 初始化record_mode
        initRecordMode();
		initializePitchCorrection();

	}
	
	@Override
	public void initRecordingResource(StartOffsetParams startOffsetParams) throws RecordingStudioException {
        // Same order as the variant without an offset; only the data-source call and the
        // isVideoDependAudio check differ.
        playerService = new ViVOAudioTrackPlayerServiceImpl() {

            @Override
            public void onCompletion() {
                onComletionListener.onCompletion();
            }

        };
        playerService.setHandler(mTimeHandler);
        audioRecorderService.initMetaData(getRecordExtraMetaDataDefault());
        //初始化打分
        if (scoringType != null)
            audioRecorderService.initScoring(playerService, scoringType);
        //初始化气口
        audioRecorderService.initSmartGuide();
        //初始化录音机
        if (false == audioRecorderService.initAudioRecorderProcessor()) {
            throw new InitRecorderFailException();
        }
        
        if(mAVMetaDataHelper != null)
        	mAVMetaDataHelper.setAudioSampleRate(audioRecorderService.getSampleRate());

        boolean playerInitSuccess;
        if (originalSongPath == null || originalSongPath.trim().length() <= 0) {
            playerInitSuccess = playerService.setAudioDataSourceFromPosition(path,
                    AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ,startOffsetParams);
        } else {
            playerInitSuccess = playerService.setAudioDataSourceFromPosition(path, originalSongPath,
                    AudioRecordRecorderServiceImpl.SAMPLE_RATE_IN_HZ,startOffsetParams);
        }

        if (!playerInitSuccess) {
            throw new InitPlayerFailException();
        }

        // 初始化record_mode
        initRecordMode();
		// Example: startPositionMills 30000 sets the flag; 0 or null params leave it false, so the
		// video starts directly.
		if(startOffsetParams != null && startOffsetParams.getStartPositionMills() > 0 )
			isVideoDependAudio = true;//从中途开始时由音频播放驱动视频开始录制

        initializePitchCorrection();
	}

    @Override
    public void startVideoRecording(String audioFilePath,String videoFilePath, 
    		int displayOrientation,AudioEffect audioEffect,boolean needVivoHardware)
                    throws RecordingStudioException {
    	
    	// The camera config is read fresh on each start, so the encode size follows the current
    	// preview.
    	this.outPutPath = videoFilePath;
		cameraConfigInfo = VideoRecordingPreviewService
		.getCameraConfigInfo();
		mAVMetaDataHelper.setEncodeVideoSize(cameraConfigInfo);
    	try {
			// The player starts first. When isVideoDependAudio is set, the preview service goes to
			// the player instead of being started here, and the flag is cleared so the next
			// recording starts the video directly.
			playerService.start();
			if(isVideoDependAudio){
				playerService.setVideoServiceCallback(videoRecordingPreviewService);
				isVideoDependAudio = false;
			}else
				videoRecordingPreviewService.startRecord();
			// Any exception from these starts becomes StartRecordingException with the cause
			// dropped, and the native encoder below is not started.
			audioRecorderService.start();
		} catch (Exception e) {
			throw new StartRecordingException();
		}
    	// The native encoder gets the accompaniment sample rate from the player, which is -1 if it
    	// could not be read.
    	Videostudio.getInstance().startCommonVideoRecord(videoFilePath, mAVMetaDataHelper.getVideoWidth(),mAVMetaDataHelper.getVideoHeight(),
				mAVMetaDataHelper.getVideoFrameRate(),mAVMetaDataHelper.getVideoBitRate(),displayOrientation,
				mAVMetaDataHelper.getAudioChannels(), mAVMetaDataHelper.getAudioBitRate(),audioFilePath, playerService.getAccompanySampleRate(),audioEffect, 0,
				0, needVivoHardware);
    }

    @Override
    public void destroyRecordingResource() {
        // The score processor is flagged before the base teardown; the player is stopped and
        // released afterwards, so isStart and isPaused then return false.
        setDestroyScoreProcessorFlag(true);
        super.destroyRecordingResource();
        if (playerService != null) {
            playerService.stop();
            playerService = null;
        }
    }


	@Override
	public void initScoringType(ScoringType scoringType) {
		this.scoringType = scoringType;
	}

	@Override
	public void getRenderData(long timeMills, float[] output) {
		if (audioRecorderService != null) {
			audioRecorderService.getRenderData(timeMills, output);
		}
	}


	@Override
	public void setDestroyScoreProcessorFlag(boolean isDestroy) {
        if (audioRecorderService != null) {
			audioRecorderService.setDestroyScoreProcessorFlag(isDestroy);
		}
		
	}
	
	@Override
	public long getScoringRenderTimeMills() {
		// -1 means no time is available: it is returned when scoring is not allowed, when the
		// recorder or player is missing, or on any exception.
		long timeMills = -1;
		try {
            if (audioRecorderService != null && playerService != null) {
                if (!audioRecorderService.isAllowScoreProcess()) {
                    return -1;
                }
                int playerTimeMills = playerService.getPlayerCurrentTimeMills();
                // Latency depends on the current player time. Example: player at 12000 ms with
                // latency 150 gives 11850.
                latency = audioRecorderService.getLatency(playerTimeMills);
                timeMills = playerTimeMills - latency;
            }

            return timeMills;
        } catch (Exception e) {
            return timeMills;
        }
	}
	
	@Override
	public void resetScoreProcessor() {
		if (audioRecorderService != null) {
			audioRecorderService.resetScoreProcessor();
		}
	}
		
	@Override
	public void pause() {
        // isStart follows the player's playing state, so a pause when the player is not playing is
        // ignored.
        if (!isStart()) {
            return;
        }
		if (playerService != null) {
			playerService.pause();
		}

        //不支持Media Codec时，暂停media recorder编码视频
        if (videoRecordingPreviewService != null && !CodecPolicyHelper.getInstance().IsSupportMediaCodec()) {
            // The media recorder is paused only without MediaCodec support; with it, pausing the
            // player is the only step.
            videoRecordingPreviewService.pauseMediaRecorderEncodeVideo();
        }
	}


	@Override
    public void resume(float fromPosition, float toTempoProgress) {
        if (!isStart()) {
            return;

        }

        //不支持Media Codec时，继续media recorder编码视频
        if (videoRecordingPreviewService != null && !CodecPolicyHelper.getInstance().IsSupportMediaCodec()) {
            videoRecordingPreviewService.continueMediaRecorderEncodeVideo();
        }

        if (playerService != null) {
            // fromPosition serves as both the seek target and the from-tempo progress;
            // seekPosition also restarts the player's timer.
            playerService.seekPosition(fromPosition, fromPosition, toTempoProgress);
        }
    }
	
	@Override
    public boolean isPaused()
    {
		if(playerService != null){
			return playerService.isPaused();
		}else{
			return false;
		}
    }
    @Override
    public boolean isStart()
    {
        if(playerService != null){
            return playerService.isPlaying();
        }else{
            return false;
        }
    }

	@Override
	protected RecorderService.RecordMode getRecordMode() {
		// Tells the shared setup which kind of recording this studio performs.
		return RecorderService.RecordMode.COMMON_VIDEO;
	}

}
