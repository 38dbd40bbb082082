package com.tortavio.songstudio.duet.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells a duet video view when to change size: each time playback passes a point where one of the
 * given vocal segments starts or ends, once per point.
 */
public class ScaleAnimationDetector {

    private final List<Integer> switchTimes = new ArrayList<Integer>();
    private int next = 0;

    public ScaleAnimationDetector(List<VocalSegment> segments) {
        for (VocalSegment segment : segments) {
            switchTimes.add(segment.getStartTimeMills());
            switchTimes.add(segment.getEndTimeMills());
        }
        Collections.sort(switchTimes);
    }

    /**
     * True when currentTimeMills has passed the next switch point; points passed together count
     * once.
     */
    public synchronized boolean needAnimate(int currentTimeMills) {
        boolean passed = false;
        while (next < switchTimes.size() && switchTimes.get(next) <= currentTimeMills) {
            next++;
            passed = true;
        }
        return passed;
    }

    /**
     * Starts again from the beginning of the song.
     */
    public synchronized void reset() {
        next = 0;
    }
}
