package com.bokecc.sdk.mobile.play;

import com.bokecc.sdk.mobile.exception.DreamwinException;

/**
 * Hears why a video could not be played.
 */
public interface OnDreamWinErrorListener {
    void onPlayError(DreamwinException exception);
}
