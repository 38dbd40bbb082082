package com.tortavio.ninepatch;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

public class ImageLoadingResult {

	public final Bitmap bitmap;
	public final NinePatchChunk chunk;

	/**
	 *
	 * @param bitmap The bitmap
	 * @param chunk May null if not a .9.png image
	 */
	protected ImageLoadingResult(Bitmap bitmap, NinePatchChunk chunk) {
		this.bitmap = bitmap;
		this.chunk = chunk;
	}

	/**
	 * A null bitmap yields null. Without a chunk the whole image stretches, with zero padding.
	 */
	public NinePatchDrawable createDrawable(Resources res, String name){
		if (this.bitmap == null) {
			return null;
		} else if (this.chunk == null) {
			return new NinePatchDrawable(res, bitmap,
					new NinePatchChunk(new int[]{0, bitmap.getWidth()}, new int[]{0, bitmap.getHeight()},
					new Rect()).toBytes(), new Rect(), name);
		} else {
			return new NinePatchDrawable(res, bitmap,
					chunk.toBytes(), chunk.padding, name);
		}
	}
}
