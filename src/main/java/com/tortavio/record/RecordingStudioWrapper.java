/*
 * Defines the calls the recording code makes on a studio wrapper, with default bodies that do
 * nothing. isStarted returns false and the scoring render time is 0 until a subclass overrides
 * them. The audio subclass replaces all of them with calls to an attached RecordingStudio.
 */
package com.tortavio.record;

import com.tortavio.songstudio.recording.RecordingStudio;
import com.tortavio.songstudio.recording.scoring.ScoringType;

public abstract class RecordingStudioWrapper {

    public void attachStudio(RecordingStudio studio){
    }

    public void pause() {
    };

    /**
     * Reports not started by default, so code that checks this before pausing or seeking skips
     * those steps for a wrapper that does not override it.
     */
    public boolean isStarted() {
        return false;
    }

    public void seek(float curPositionInSong, float from, float to) {
    }

    public void initScoring(ScoringType scoringType) {

    }

    public void resetScoring() {

    }

    /**
     * The default leaves renderData exactly as the caller passed it in.
     */
    public void getRenderData2(long timestamp,float[] renderData) {

    }

    public long getScoringRenderTimeMillis() {
        return 0;
    }
}
