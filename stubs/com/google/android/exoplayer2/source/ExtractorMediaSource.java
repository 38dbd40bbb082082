package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Stand-in for ExoPlayer 2 (r2.5 API; the library is not served): a source read from a URI; here the player hands the URI to android.media.MediaPlayer.
 */
public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(java.io.IOException error);
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
    }

    /**
     * The stand-in's own accessor: the URI the player opens.
     */
    public Uri getUri() {
        return uri;
    }
}
