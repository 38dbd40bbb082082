package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): decides when to load and when to start playing.
 */
public interface LoadControl {
    void onPrepared();

    void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

    void onStopped();

    void onReleased();

    Allocator getAllocator();

    boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering);

    boolean shouldContinueLoading(long bufferedDurationUs);
}
