package com.google.android.exoplayer2.upstream;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): what a data source opens.
 */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
