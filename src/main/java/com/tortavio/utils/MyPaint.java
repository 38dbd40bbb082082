package com.tortavio.utils;

import android.graphics.Paint;

/**
 * Paint for drawing scaled bitmaps: anti-aliased, with bitmap filtering and dithering, so a
 * shrunk overlay stays smooth.
 */
public class MyPaint extends Paint {

    public MyPaint() {
        super(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }
}
