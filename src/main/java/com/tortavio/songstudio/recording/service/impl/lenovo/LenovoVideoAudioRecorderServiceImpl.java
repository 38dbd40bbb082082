/*
 * Singleton recorder that adds a second, wet capture to the standard AudioRecord recorder through
 * the Lenovo controller singleton. setWetAudioParam must run before initMetaData, which hands the
 * stored source and path to the controller. start and stop then drive the base recorder first and
 * the wet recorder second.
 */
package com.tortavio.songstudio.recording.service.impl.lenovo;

import com.tortavio.songstudio.recording.RecordExtraMetaData;
import com.tortavio.songstudio.recording.exception.AudioConfigurationException;
import com.tortavio.songstudio.recording.exception.StartRecordingException;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;

public class LenovoVideoAudioRecorderServiceImpl extends AudioRecordRecorderServiceImpl {
	private LenovoAudioRecordController wetAudioRecord;
	private int wetAudioRecordSource;
	private String wetAudioPath;

	protected LenovoVideoAudioRecorderServiceImpl() {
		super();
	}

	private static final LenovoVideoAudioRecorderServiceImpl instance = new LenovoVideoAudioRecorderServiceImpl();

	public static LenovoVideoAudioRecorderServiceImpl getInstance() {
		return instance;
	}

	public void setWetAudioParam(int wetAudioRecordSource, String wetAudioPath) {
		this.wetAudioRecordSource = wetAudioRecordSource;
		this.wetAudioPath = wetAudioPath;
	}

	@Override
	public void initMetaData(RecordExtraMetaData metaData) throws AudioConfigurationException {
		super.initMetaData(metaData);
		wetAudioRecord = LenovoAudioAudioRecordController.getInstance();
		// If setWetAudioParam was never called, the source is 0 and the path is null, which the
		// controller's openOutput treats as no file.
		wetAudioRecord.initMetaData(wetAudioRecordSource, wetAudioPath);
	}

	@Override
	public void start() throws StartRecordingException {
		super.start();
		// Null until initMetaData runs, so a start or stop before that affects only the base
		// recorder.
		if (wetAudioRecord != null) {
			wetAudioRecord.start();
		}

	}

	@Override
	public void stop() {
		super.stop();
		if (wetAudioRecord != null) {
			wetAudioRecord.stop();
		}
	}

}
