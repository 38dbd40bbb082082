package com.tortavio.image.image.target;

import android.graphics.drawable.Drawable;

/**
 * Receives a loaded image instead of an ImageView. The type argument chooses the form: Bitmap,
 * or BitmapDrawable (and other Drawable types).
 */
public abstract class ImageTarget<T> {

    public abstract void onResourceReady(T resource);

    /**
     * Called on a failed load, with the error drawable if there is one.
     */
    public void onLoadFailed(Drawable errorDrawable) {
    }
}
