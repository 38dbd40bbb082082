package com.tortavio.songstudio.recording.pitchcorrection;

/**
 * Keeps what pitch correction of a take works on: the vocal PCM file, its sample rate and the
 * position (in ms) from which the vocal counts. A seek that re-sings part of the song moves that
 * position; trimReset puts it back to the start of the take.
 */
public class PitchCorrectionProcessor {

    private static final PitchCorrectionProcessor instance = new PitchCorrectionProcessor();

    private String vocalPcmPath;
    private int sampleRate;
    private long trimStartMills;

    private PitchCorrectionProcessor() {
    }

    public static PitchCorrectionProcessor getInstatnce() {
        return instance;
    }

    /**
     * Starts a new take at the given recorder rate; the previous vocal path is forgotten.
     */
    public synchronized void init(int sampleRate) {
        this.sampleRate = sampleRate;
        this.vocalPcmPath = null;
        this.trimStartMills = 0;
    }

    public synchronized void setVocalPcmPath(String vocalPcmPath) {
        this.vocalPcmPath = vocalPcmPath;
    }

    public synchronized void trimReset() {
        trimStartMills = 0;
    }
}
