package com.tortavio.record.recording.controller;

/**
 * What the current recording covers: the whole song, or a part of it (which a seek re-sings).
 */
public class RecordingManager {

    private static final RecordingManager instance = new RecordingManager();

    private volatile boolean singAll = true;

    private RecordingManager() {
    }

    public static RecordingManager getInstance() {
        return instance;
    }

    public boolean isSingAll() {
        return singAll;
    }

    public void setSingAll(boolean singAll) {
        this.singAll = singAll;
    }
}
