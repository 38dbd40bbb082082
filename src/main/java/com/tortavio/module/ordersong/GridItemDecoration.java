/*
 * Draws separator lines for a grid RecyclerView. Each item gets size pixels of extra space on its
 * right and bottom. onDraw paints that gap under and to the right of every visible child,
 * shortening each line by padding at both ends. Instances come only from the Builder, which
 * defaults size to 1 and resolves the colour resource against its context.
 */
package com.tortavio.module.ordersong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lines of one colour under and to the right of each grid cell, inset by the padding.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {

    private final int size;
    private final int padding;
    private final Paint paint = new Paint();

    private GridItemDecoration(int size, int padding, int color) {
        this.size = size;
        this.padding = padding;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves the gap that onDraw fills. Every item gets it, so the last column and last row
        // also get a trailing line.
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Bottom line. Example: a child spanning left 0 to right 100 with bottom 200, padding
            // 10 and size 1 gets a rectangle from x 10 to 90 and y 200 to 201.
            c.drawRect(child.getLeft() + padding, child.getBottom(), child.getRight() - padding, child.getBottom() + size, paint);
            // Right line: from the child's right edge out by size, trimmed by padding at the top
            // and bottom.
            c.drawRect(child.getRight(), child.getTop() + padding, child.getRight() + size, child.getBottom() - padding, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * One pixel unless size is called.
         */
        private int size = 1;
        /**
         * Padding defaults to 0, so lines run the full edge. The colour int defaults to 0, which
         * is fully transparent until color is called.
         */
        private int padding;
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder padding(int padding) {
            this.padding = padding;
            return this;
        }

        public Builder color(@ColorRes int colorRes) {
            // The resource is resolved when color is called, not when build is called.
            this.color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public GridItemDecoration build() {
            return new GridItemDecoration(size, padding, color);
        }
    }
}
