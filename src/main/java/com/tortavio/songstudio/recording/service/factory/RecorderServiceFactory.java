/*
 * Picks the recorder a studio uses by returning the getInstance() of the recorder class that
 * matches its RecordingImplType.
 */
package com.tortavio.songstudio.recording.service.factory;

import com.tortavio.songstudio.recording.RecordingImplType;
import com.tortavio.songstudio.recording.service.RecorderService;
import com.tortavio.songstudio.recording.service.impl.AudioRecordRecorderServiceImpl;
import com.tortavio.songstudio.recording.service.impl.ShortVideoAudioRecordRecorderServiceImpl;
import com.tortavio.songstudio.recording.service.impl.lenovo.LenovoVideoAudioRecorderServiceImpl;

/**
 * Hands out the shared recorder for each RecordingImplType.
 */
public class RecorderServiceFactory {

    private static final RecorderServiceFactory instance = new RecorderServiceFactory();

    private RecorderServiceFactory() {
    }

    public static RecorderServiceFactory getInstance() {
        return instance;
    }

    /**
     * SHORT_VIDEO and LENOVO get their own recorders, while ANDROID_PLATFORM and null both fall
     * through to the AudioRecord recorder. That recorder is one shared object, so its initMetaData
     * for a new studio releases the AudioRecord that an earlier studio opened.
     */
    public RecorderService getRecorderService(RecordingImplType recordingImplType) {
        if (recordingImplType == RecordingImplType.SHORT_VIDEO) {
            return ShortVideoAudioRecordRecorderServiceImpl.getInstance();
        }
        if (recordingImplType == RecordingImplType.LENOVO) {
            return LenovoVideoAudioRecorderServiceImpl.getInstance();
        }
        return AudioRecordRecorderServiceImpl.getInstance();
    }
}
