/*
 * Merges a duet recording in two stages and reports one combined progress value from 0 to 100.
 * init sets up an inner VideoDuetPostProcessor for the first stage and an MvRecordingPostProcessor
 * with an unaccompanied audio effect for the second. Polling getMergeProgress drives the work: the
 * lower half of the range mirrors the duet merge, and once that merge reports completion the same
 * call starts the second stage, whose progress fills the upper half. init must come before
 * polling, and the second stage starts only if the caller keeps polling.
 */
package com.tortavio.songstudio.duet.video;

import android.content.res.AssetManager;
import android.util.Log;

import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.audioeffect.AudioEffectEQEnum;
import com.tortavio.songstudio.audioeffect.AudioEffectParamController;
import com.tortavio.songstudio.audioeffect.AudioEffectStyleEnum;
import com.tortavio.songstudio.recording.video.VideoFilterParam;
import com.tortavio.songstudio.video.postprocessor.MvRecordingPostProcessor;

public class HuNanVideoDuetPostProcessor extends VideoDuetPostProcessor
{

	private static final String TAG = "HuNanVideoDuetPostProcessor";

	/**
	 * Second-stage processor: it is configured in init and started from getMergeProgress.
	 */
	private MvRecordingPostProcessor mvPostProcessor = new MvRecordingPostProcessor();
	private int audioChannels;
	private int audioBitRate;
	private int videoBitRate;
	/**
	 * First-stage work goes to this inner instance rather than to the inherited state, so the
	 * overridden methods below forward to it.
	 */
	private VideoDuetPostProcessor mDuetPostProcessor = new VideoDuetPostProcessor();
	/**
	 * Stays false while the duet merge runs and is set once the second stage has started, so
	 * process is called only once.
	 */
	private boolean startMergeUnaccomVideo = false;
	private String mergeVideoPath;
	private String hunanTarargetVideoPath;

	public void init(int audioMoveTimeMills, int audioSampleRate, AudioEffect audioEffect,
			String accompanyWAVFilePath, String originalVideoPath, String invitedVideoPath, int audioChannels,
			int audioBitRate, int videoBitRate, int videoFrameRate, int srcVideoWidth,
			int srcVideoHeight, String videoMergePath, String hunanVideoMergePath, float filterIntensity,
			int previewFilterType, AssetManager assetManager, String assetsFilterPath, int degress,
			float actualFps, VideoFilterParam mVideoFilterParam)
	{

		// Reset so that a reused instance starts again at the duet stage.
		startMergeUnaccomVideo = false;

		this.audioChannels = audioChannels;
		this.audioBitRate = audioBitRate;
		this.videoBitRate = videoBitRate;
		// The second stage reads from invitedVideoPath and writes to hunanVideoMergePath, while
		// videoMergePath goes only to the inner duet processor.
		this.mergeVideoPath = invitedVideoPath;
		this.hunanTarargetVideoPath = hunanVideoMergePath;

		mDuetPostProcessor.init(audioMoveTimeMills, audioSampleRate, audioEffect, accompanyWAVFilePath,
				originalVideoPath, invitedVideoPath, audioChannels, audioBitRate, videoBitRate, videoFrameRate,
				srcVideoWidth, srcVideoHeight, videoMergePath, filterIntensity, previewFilterType,
				assetManager, assetsFilterPath, mVideoFilterParam);

		// get unaccompanied audio effect
		AudioEffect unAccompaniedAudioEffect = AudioEffectParamController.getInstance().extractParam(
				AudioEffectStyleEnum.ORIGINAL, AudioEffectEQEnum.STANDARD);
		// The new effect keeps the ORIGINAL style and STANDARD EQ but copies the volumes, audio
		// info, output gain and type from the caller's effect.
		unAccompaniedAudioEffect.setAccompanyVolume(audioEffect.getAccompanyVolume());
		unAccompaniedAudioEffect.setAudioInfo(audioEffect.getAudioInfo());
		unAccompaniedAudioEffect.setAudioVolume(audioEffect.getAudioVolume());
		unAccompaniedAudioEffect.setOutputGainParam(audioEffect.getOutputGainParam());
		unAccompaniedAudioEffect.setType(audioEffect.getType());

		mvPostProcessor.initUnaccompaniedPostProcessor(unAccompaniedAudioEffect, degress, actualFps);

		Log.d(TAG,
				"init() parameter audioMoveTimeMills=" + audioMoveTimeMills + "  audioSampleRate=" + audioSampleRate
						+ "  accompanyWAVFilePath=" + accompanyWAVFilePath + "  originalVideoPath="
						+ originalVideoPath + "  invitedVideoPath=" + invitedVideoPath + "  audioChannels="
						+ audioChannels + "  audioBitRate=" + audioBitRate + "  videoBitRate=" + videoBitRate
						+ "  videoFrameRate=" + videoFrameRate + "  videoMergePath=" + videoMergePath
						+ "  hunanVideoMergePath=" + hunanVideoMergePath + "  degress=" + degress + "  actualFps="
						+ actualFps);
	}

	/**
	 * 获取进度
	 * 
	 * @return 进度，注意，到达100说明视频合并完成
	 */
	@Override
	public int getMergeProgress()
	{
		int mergeProgress = 0;

		// 先合并伴唱视频
		if (!startMergeUnaccomVideo)
		{
			// A failed duet merge reports -1, which halving would turn into 0.
			if (mDuetPostProcessor.getMergeProgress() < 0)
			{
				return -1;
			}
			// Integer halving maps 0..100 to 0..50, and 99 gives 49, so the check below passes
			// only when the duet merge reports at least 100.
			int duetProgress = mDuetPostProcessor.getMergeProgress() / 2;
			Log.d(TAG, "getMergeProgress() startMergeUnaccomVideo=" + startMergeUnaccomVideo + "  duetProgress="
					+ duetProgress);
			// 当视频的进度到达50%的时候，就合伴唱视频合并后台
			if (duetProgress >= 50)
			{
				mvPostProcessor.process(mergeVideoPath, hunanTarargetVideoPath, audioChannels, audioBitRate,
						videoBitRate);
				// The call that first sees 50 starts the second stage and still returns 50; later
				// calls take the else branch.
				startMergeUnaccomVideo = true;
			}

			mergeProgress = duetProgress;
		}
		else
		{
			// Second-stage progress fills the range from 50 to 100; for example, 40 becomes 20 +
			// 50 = 70.
			int mVProgress = mvPostProcessor.getMergeProgress() / 2;
			Log.d(TAG, "getMergeProgress() startMergeUnaccomVideo=" + startMergeUnaccomVideo + "  accomProgress="
					+ mVProgress);
			mergeProgress = mVProgress + 50;

		}
		return Math.min(mergeProgress, 100);
	}

	@Override
	public void destroy()
	{
		Log.d(TAG, "destroy()...");
		mDuetPostProcessor.destroy();
	}

	@Override
	public void switchPreviewFilter(float filterIntensity, int previewFilterType, AssetManager assetManager,
			String assetsFilterPath, VideoFilterParam mVideoFilterParam)
	{
		Log.d(TAG, "switchPreviewFilter()...");
		// Filter changes go to the inner duet processor, which received the filter settings in
		// init.
		mDuetPostProcessor.switchPreviewFilter(filterIntensity, previewFilterType, assetManager, assetsFilterPath,
				mVideoFilterParam);
	}
}
