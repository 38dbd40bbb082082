/*
 * Passes recording, volume, headset and scoring calls through to a RecordingStudio that must be
 * attached first with attachStudio. The usual order is attachStudio, then initResources, then
 * startRecording, and finally stop and releaseResources. Most setters and queries do nothing or
 * return 0 when no studio is attached. startRecording, pause, isStarted, seek, getRecordDuration
 * and getRecordSampleRate call the studio directly, so they need one to be attached. Scoring calls
 * take effect only when the studio implements IScoreRecordingStudio.
 */
package com.tortavio.record;

import android.util.Log;

import com.tortavio.context.KTVApplication;
import com.tortavio.record.recording.controller.RecordingManager;
import com.tortavio.record.recording.external.KaraokeHelperFactory;
import com.tortavio.songstudio.SongstudioInitor;
import com.tortavio.songstudio.audioeffect.AudioEffect;
import com.tortavio.songstudio.recording.IScoreRecordingStudio;
import com.tortavio.songstudio.recording.MusicSourceFlag;
import com.tortavio.songstudio.recording.RecordingStudio;
import com.tortavio.songstudio.recording.exception.RecordingStudioException;
import com.tortavio.songstudio.recording.pitchcorrection.PitchCorrectionProcessor;
import com.tortavio.songstudio.recording.scoring.ScoringType;

public class AudioRecordingStudioWrapper extends RecordingStudioWrapper {
    private RecordingStudio studio;
    @Override
    public void attachStudio(RecordingStudio studio){
        // The song studio is checked through its initializer before the studio reference is
        // stored.
        SongstudioInitor.getInstance(KTVApplication.getApplicationContext()).check();
        this.studio=studio;
    }

    public void releaseResources() {
        // Any exception from releasing the recording resource is caught and ignored, including
        // when no studio is attached.
        try {
            this.studio.destroyRecordingResource();
        }catch (Exception e){

        }
    }

    public void stop() {
        if (studio!=null)
            this.studio.stopRecording();
    }


    public int getAudioBufferSize() {
        // Reports 0 when no studio is attached, so callers get a size of 0 rather than an
        // exception.
        return studio!=null?this.studio.getAudioBufferSize():0;
    }

    public int getRecordDuration(){
        return this.studio.calRecordDuration();
    }

    public void initResources() throws RecordingStudioException {
        if (studio!=null){
            this.studio.initRecordingResource();
            // The vivo hardware flag is set only after initRecordingResource has succeeded, and
            // only on the VIVO_NEW external model.
            if (KaraokeHelperFactory.ExternalModel.VIVO_NEW==KaraokeHelperFactory.getExternalModel()){
                this.studio.setVivoHardware(true);
            }
        }
    }

    public void setAccompanyVolume(float leftvolum, float rightvolum) {
        if (studio!=null){
            this		.studio.setAccompanyVolume(leftvolum, rightvolum);
        }
    }

    public void setEarphoneVolume(float volume) {
        if (studio!=null){
            this		.studio.setEarphoneVolume(volume);
        }
    }

    /**
     * On the HUAWEI external model the studio is always told there is no headset, whatever the
     * caller passes.
     */
    public void setHeadset(boolean setHeadset) {
        if (studio!=null){
            boolean headset = false;
            if (KaraokeHelperFactory.getExternalModel() == KaraokeHelperFactory.ExternalModel.HUAWEI)
                headset = false;
            else headset = setHeadset;
            this.studio.headset(headset);
        }
    }

    public int getRecordSampleRate() {
        return this.studio.getRecordSampleRate();
    }

    public void setMusicSource(MusicSourceFlag musicSourceFlag) {

        if (studio!=null){
            this.studio.setMusicSourceFlag(musicSourceFlag);
        }
    }

    public void startRecording(String accompanyFile,
                               String recordingFileName, String wavFile, AudioEffect audioeffect)
            throws RecordingStudioException {
        // Throws RecordingStudioException from the studio; initResources should have run first.
        studio.startRecording(accompanyFile, recordingFileName, wavFile,audioeffect);
    }

    public void setAudioEffect(AudioEffect audioEffect) {
        if (studio!=null) {
            studio.setAudioEffect(audioEffect);
        }
    }

    @Override
    public void pause() {
        studio.pause();
    }

    @Override
    public boolean isStarted() {
        return studio.isStart();
    }

    @Override
    public void seek(float curPositionInSong, float from, float to) {
        boolean singAll=RecordingManager.getInstance().isSingAll();
        Log.d("pitch","RecordingManager.getInstance().isSingAll() isSingAll="+singAll);
        // Unless the whole song is being sung, the pitch correction trim is reset before the seek
        // moves the position.
        if (!singAll){
            PitchCorrectionProcessor.getInstatnce().trimReset();
        }
        studio.seekPosition(curPositionInSong,from,to);
    }

    @Override
    public void initScoring(ScoringType scoringType) {
        // Studios that do not implement the scoring interface ignore scoring calls.
        if (studio !=null && studio instanceof IScoreRecordingStudio) {
            ((IScoreRecordingStudio)studio).initScoringType(scoringType);
        }
    }

    @Override
    public void resetScoring() {
        if (studio !=null && studio instanceof IScoreRecordingStudio) {
            ((IScoreRecordingStudio)studio).resetScoreProcessor();
        }
    }

    @Override
    public void getRenderData2(long timestamp, float[] renderData) {
        if (studio !=null && studio instanceof IScoreRecordingStudio) {
            ((IScoreRecordingStudio)studio).getRenderData(timestamp, renderData);
        }
    }

    @Override
    public long getScoringRenderTimeMillis() {
        if (studio !=null && studio instanceof IScoreRecordingStudio) {
            // Returns 0 when no studio is attached or when it cannot score, the same as the base
            // class.
            return ((IScoreRecordingStudio)studio).getScoringRenderTimeMills();
        }
        return 0;
    }
}
