/*
 * Process-wide drawable cache keyed by string id. init builds the single LRU cache once, and put
 * and get then go through the static cache. Before init has run, or when the id or drawable is
 * null, put does nothing and get returns null.
 */
package com.tortavio.library.commonUtils.emotion;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class EmojiCacheLru {
    private static LruCache<String, Drawable> cache;
    protected static EmojiCacheLru instance;

    protected EmojiCacheLru(int maxSize) {
        // Capacity is maxSize * 1024 in the units sizeOf returns, which is four bytes per
        // intrinsic pixel; with maxSize 1024, a 64x64 emoji costs 16384, so 64 of them fit before
        // eviction.
        cache = new LruCache<String, Drawable>(maxSize * 1024) {
            @Override
            protected int sizeOf(String key, Drawable value) {
                return drawableSize(key, value);
            }

            protected int drawableSize(String key, Drawable drawable) {
                if (drawable != null) {
                    return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4;
                }
                return 0;
            }
        };
    }

    public static void init(int maxSize) {
        synchronized ("sync_lock") {
            // Only the first call creates the cache; a later call with another maxSize changes
            // nothing.
            if (instance == null) {
                instance = new EmojiCacheLru(maxSize);
            }
        }
    }

    public static void put(String id, Drawable drawable) {
        if (instance == null)
            return;

        if (null == id || null == drawable)
            return;

        cache.put(id, drawable);
    }

    public static Drawable get(String id) {
        if (instance == null)
            return null;

        if (null != id)
            return cache.get(id);
        return null;
    }
}
