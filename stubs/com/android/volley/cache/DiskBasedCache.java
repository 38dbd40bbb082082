package com.android.volley.cache;

import java.io.File;

/**
 * Stand-in for the Volley fork's cache.DiskBasedCache: the served core's disk cache under the
 * fork's package name.
 */
public class DiskBasedCache extends com.android.volley.toolbox.DiskBasedCache {
    public DiskBasedCache(File rootDirectory) {
        super(rootDirectory);
    }
}
