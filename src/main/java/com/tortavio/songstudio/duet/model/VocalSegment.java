package com.tortavio.songstudio.duet.model;

/**
 * A stretch of a duet take where one singer sings, in ms.
 */
public class VocalSegment {

    private final int startTimeMills;
    private final int endTimeMills;

    public VocalSegment(int startTimeMills, int endTimeMills) {
        this.startTimeMills = startTimeMills;
        this.endTimeMills = endTimeMills;
    }

    public int getStartTimeMills() {
        return startTimeMills;
    }

    public int getEndTimeMills() {
        return endTimeMills;
    }
}
