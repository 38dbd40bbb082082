package com.talmetec.sdk.inter;

/**
 * Hears what happens to an ad the SDK shows.
 */
public interface Listener {
    void onAdClick();
}
