/*
 * Serializable bundle of preview settings: a filter type, beautification strengths and ratios, and
 * a face-detection config path. Only the filter type is set by the constructor; the floats start
 * at 0 and the config path at null until set. setFaceDetectConfigFile returns this so it can be
 * chained after construction.
 */
package com.tortavio.songstudio.recording.video;

import java.io.Serializable;

public class VideoFilterParam implements Serializable {
    /**
     * A fixed UID keeps Java serialization treating older and newer forms of this class as
     * compatible when fields stay compatible.
     */
    private static final long serialVersionUID = -3024490764227568123L;
    private float beautifyReddenStrength;
    private float beautifySmoothStrength;
    private float beautifyWhitenStrength;
    private float beautifyShrinkFaceratio;
    private float beautifyEnlargeEyeratio;
    /**
     * The constructor and setter both accept null; nothing here checks it.
     */
    private PreviewFilterType filterType;
    private String faceDetectConfigFile;

    public VideoFilterParam(PreviewFilterType filterType) {
        this.filterType = filterType;
    }

    public PreviewFilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(PreviewFilterType filterType) {
        this.filterType = filterType;
    }

    public float getBeautifyReddenStrength() {
        return beautifyReddenStrength;
    }

    public void setBeautifyReddenStrength(float beautifyReddenStrength) {
        this.beautifyReddenStrength = beautifyReddenStrength;
    }

    public float getBeautifySmoothStrength() {
        return beautifySmoothStrength;
    }

    public void setBeautifySmoothStrength(float beautifySmoothStrength) {
        this.beautifySmoothStrength = beautifySmoothStrength;
    }

    public float getBeautifyWhitenStrength() {
        return beautifyWhitenStrength;
    }

    public void setBeautifyWhitenStrength(float beautifyWhitenStrength) {
        this.beautifyWhitenStrength = beautifyWhitenStrength;
    }

    public float getBeautifyShrinkFaceratio() {
        return beautifyShrinkFaceratio;
    }

    public void setBeautifyShrinkFaceratio(float beautifyShrinkFaceratio) {
        this.beautifyShrinkFaceratio = beautifyShrinkFaceratio;
    }

    public float getBeautifyEnlargeEyeratio() {
        return beautifyEnlargeEyeratio;
    }

    public void setBeautifyEnlargeEyeratio(float beautifyEnlargeEyeratio) {
        this.beautifyEnlargeEyeratio = beautifyEnlargeEyeratio;
    }

    public String getFaceDetectConfigFile() {
        return faceDetectConfigFile;
    }

    /**
     * Unlike the other setters it returns this, e.g. new
     * VideoFilterParam(PreviewFilterType.PREVIEW_ORIGIN).setFaceDetectConfigFile(path).
     */
    public VideoFilterParam setFaceDetectConfigFile(String faceDetectConfigFile) {
        this.faceDetectConfigFile = faceDetectConfigFile;
        return this;
    }
}
