package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): hears the bytes a data source transfers.
 */
public interface TransferListener<S> {
    void onTransferStart(S source, DataSpec dataSpec);

    void onBytesTransferred(S source, int bytesTransferred);

    void onTransferEnd(S source);
}
