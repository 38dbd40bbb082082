package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): counts the bytes allocated against a target.
 */
public final class DefaultAllocator implements Allocator {
    private final boolean trimOnReset;
    private final int individualAllocationSize;
    private int targetBufferSize;
    private int allocatedCount;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
    }

    public synchronized void reset() {
        if (trimOnReset) {
            setTargetBufferSize(0);
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        this.targetBufferSize = targetBufferSize;
    }

    /**
     * Takes one allocation of the individual size.
     */
    public synchronized void allocate() {
        allocatedCount++;
    }

    @Override
    public synchronized int getTotalBytesAllocated() {
        return allocatedCount * individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return individualAllocationSize;
    }
}
