/*
 * ExoPlayer LoadControl that decides when to keep loading and when playback may begin, using two
 * sets of buffer thresholds. While setPlaying(true) is in effect and playback has not yet been
 * allowed, it uses fixed limits: load below 30 s, stop above 45 s, and start at 20 s unless
 * rebuffering. Otherwise it uses the constructor's minimum, maximum and playback thresholds. reset
 * clears these flags on prepare, stop and release, and stop and release also reset the allocator.
 */
package com.tortavio.plugin.cbmediaplayer.exo;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;

public final class TortavioLoadControl implements LoadControl {
    private final DefaultAllocator allocator;
    private final long minBufferUs;
    private final long minBufferPlayingUs;
    private final long maxBufferUs;
    private final long maxBufferPlayingUs;
    private final long minBufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private final long minBufferResumeUs;
    private final PriorityTaskManager priorityTaskManager;
    private boolean firstLoad = true;
    private boolean playing = false;
    private boolean buffering;
    private int targetBufferBytes;

    public TortavioLoadControl() {
        // Default allocator with trimming on reset and 65536-byte individual allocations.
        this(new DefaultAllocator(true, 65536));
    }

    public TortavioLoadControl(DefaultAllocator allocator) {
        // Defaults in milliseconds: a 15000 minimum buffer, a 30000 maximum, 2500 to start, and
        // 5000 to restart after a rebuffer.
        this(allocator, 15000, 30000, 2500L, 5000L);
    }

    public TortavioLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        this(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, (PriorityTaskManager) null);
    }

    public TortavioLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs, PriorityTaskManager priorityTaskManager) {
        this.allocator = allocator;
        // Cast to long before multiplying, so large millisecond values don't overflow int when
        // converted to microseconds.
        this.minBufferUs = (long) minBufferMs * 1000L;
        this.maxBufferUs = (long) maxBufferMs * 1000L;
        this.minBufferForPlaybackUs = bufferForPlaybackMs * 1000L;
        // These three are fixed, independent of the constructor arguments, and used only while
        // playing and firstLoad are both true.
        this.minBufferPlayingUs = 30000000L;
        this.maxBufferPlayingUs = 45000000L;
        this.minBufferResumeUs = 20000000L;
        this.bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
        this.priorityTaskManager = priorityTaskManager;
    }

    @Override
    public void onStopped() {
        this.reset(true);
    }

    @Override
    public void onReleased() {
        this.reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return this.allocator;
    }

    @Override
    public void onPrepared() {
        this.reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The target is the sum of ExoPlayer's default buffer size for each renderer whose slot
        // has a track selection; renderers without one add nothing.
        this.targetBufferBytes = 0;

        for (int i = 0; i < renderers.length; ++i) {
            if (trackSelections.get(i) != null) {
                this.targetBufferBytes += Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }

        this.allocator.setTargetBufferSize(this.targetBufferBytes);
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        long minBufferDurationUs;
        if (playing && firstLoad) {
            if (rebuffering) {
                minBufferDurationUs = bufferForPlaybackAfterRebufferUs;
            } else {
                minBufferDurationUs = minBufferResumeUs;
            }
        } else if (rebuffering) {
            minBufferDurationUs = bufferForPlaybackAfterRebufferUs;
        } else {
            minBufferDurationUs = minBufferForPlaybackUs;
        }

        // A threshold of 0 or less always allows starting. Outside the first playing load with the
        // defaults, 3 s buffered meets the 2.5 s threshold and starts, while rebuffering needs 5
        // s.
        boolean shouldStartPlayback = minBufferDurationUs <= 0L || bufferedDurationUs >= minBufferDurationUs;
        // Once a start is allowed, firstLoad clears, so later calls use the constructor thresholds
        // until the next reset.
        if (shouldStartPlayback && firstLoad) firstLoad = false;
        return shouldStartPlayback;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        int bufferTimeState = this.getBufferState(bufferedDurationUs);
        boolean targetBufferSizeReached = this.allocator.getTotalBytesAllocated() >= this.targetBufferBytes;
        boolean wasBuffering = this.buffering;
        // Below the minimum it always loads and above the maximum it never does. In between it
        // keeps loading only if it already was and the allocated bytes are still below targetBufferBytes.
        // With the defaults, 10 s loads, 20 s continues only if already loading, and 31 s stops.
        this.buffering = bufferTimeState == 2 || bufferTimeState == 1 && this.buffering && !targetBufferSizeReached;
        // priorityTaskManager is called only when the flag flips: add(0) on entering buffering,
        // remove(0) on leaving.
        if (this.priorityTaskManager != null && this.buffering != wasBuffering) {
            if (this.buffering) {
                this.priorityTaskManager.add(0);
            } else {
                this.priorityTaskManager.remove(0);
            }
        }

        return this.buffering;
    }

    /**
     * Returns 0 above the maximum, 2 below the minimum and 1 in between, with both ends inclusive
     * in the middle band.
     */
    private int getBufferState(long bufferedDurationUs) {
        if (playing && firstLoad) {
            if (bufferedDurationUs > maxBufferPlayingUs) {
                return 0;
            } else {
                if (bufferedDurationUs < minBufferPlayingUs) {
                    return 2;
                } else return 1;
            }
        } else {
            if (bufferedDurationUs > this.maxBufferUs) {
                return 0;
            } else {
                if (bufferedDurationUs < this.minBufferUs) {
                    return 2;
                } else return 1;
            }
        }
    }

    /**
     * Matters only while firstLoad is true. reset clears it, so it must be set again after each
     * prepare, stop or release.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * The allocator is kept on prepare and reset on stop and release, as chosen by the callers
     * above.
     */
    private void reset(boolean resetAllocator) {
        this.firstLoad = true;
        this.playing = false;
        this.targetBufferBytes = 0;
        // If buffering was on, this remove(0) balances the add(0) made when it turned on, before
        // the flag is cleared.
        if (this.priorityTaskManager != null && this.buffering) {
            this.priorityTaskManager.remove(0);
        }

        this.buffering = false;
        if (resetAllocator) {
            this.allocator.reset();
        }

    }
}
