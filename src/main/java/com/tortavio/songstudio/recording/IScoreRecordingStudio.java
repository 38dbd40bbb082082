package com.tortavio.songstudio.recording;

import com.tortavio.songstudio.recording.scoring.ScoringType;

/**
 * A studio that scores the singing while it records.
 */
public interface IScoreRecordingStudio {

    void initScoringType(ScoringType scoringType);

    void getRenderData(long timeMills, float[] dst);

    void setDestroyScoreProcessorFlag(boolean flag);

    long getScoringRenderTimeMills();

    void resetScoreProcessor();
}
