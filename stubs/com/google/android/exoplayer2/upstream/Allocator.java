package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): hands out buffer memory.
 */
public interface Allocator {
    int getTotalBytesAllocated();

    int getIndividualAllocationLength();
}
