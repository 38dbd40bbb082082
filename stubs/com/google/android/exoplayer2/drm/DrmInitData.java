package com.google.android.exoplayer2.drm;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): DRM data of a format (never set here).
 */
public final class DrmInitData {
}
