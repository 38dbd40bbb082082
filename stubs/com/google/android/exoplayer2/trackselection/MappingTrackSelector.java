package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a track selector that maps tracks to renderers.
 */
public abstract class MappingTrackSelector extends TrackSelector {
}
