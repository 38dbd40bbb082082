package com.tortavio.songlib.utils;

/**
 * Receives the soft keyboard height from a KeyboardHeightProvider.
 */
public interface KeyboardHeightObserver {

    /**
     * @param height      the keyboard height in pixels, 0 when it is closed
     * @param orientation Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
     */
    void onKeyboardHeightChanged(int height, int orientation);
}
