package com.tortavio.songstudio.audioeffect;

import java.io.Serializable;

/**
 * Facts about a take that the effects depend on; the mergers open an auto-rap take differently.
 */
public class AudioInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isAutoRap;

    public AudioInfo(boolean isAutoRap) {
        this.isAutoRap = isAutoRap;
    }

    public boolean getIsAutoRap() {
        return isAutoRap;
    }
}
