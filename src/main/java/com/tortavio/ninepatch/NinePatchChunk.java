package com.tortavio.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The stretch regions and padding of a .9.png, serialised by toBytes in the chunk format that
 * NinePatchDrawable reads.
 */
public class NinePatchChunk {
    /** Colour value meaning the region is not a single colour. */
    private static final int NO_COLOR = 0x00000001;

    public final int[] xDivs;
    public final int[] yDivs;
    public final Rect padding;

    public NinePatchChunk(int[] xDivs, int[] yDivs, Rect padding) {
        this.xDivs = xDivs;
        this.yDivs = yDivs;
        this.padding = padding;
    }

    public byte[] toBytes() {
        int numColors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buf = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + numColors))
                .order(ByteOrder.nativeOrder());
        buf.put((byte) 1);
        buf.put((byte) xDivs.length);
        buf.put((byte) yDivs.length);
        buf.put((byte) numColors);
        buf.putInt(0);
        buf.putInt(0);
        buf.putInt(padding.left);
        buf.putInt(padding.right);
        buf.putInt(padding.top);
        buf.putInt(padding.bottom);
        buf.putInt(0);
        for (int x : xDivs) {
            buf.putInt(x);
        }
        for (int y : yDivs) {
            buf.putInt(y);
        }
        for (int i = 0; i < numColors; i++) {
            buf.putInt(NO_COLOR);
        }
        return buf.array();
    }
}
