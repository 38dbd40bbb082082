package com.tortavio.player.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import android.opengl.GLES20;

/**
 * Client-side vertex data in a direct, native-order float buffer, as glVertexAttribPointer reads it.
 */
public class VertexArray {
    private static final int BYTES_PER_FLOAT = 4;
    private final FloatBuffer floatBuffer;

    public VertexArray(float[] vertexData) {
        floatBuffer = ByteBuffer.allocateDirect(vertexData.length * BYTES_PER_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(vertexData);
        floatBuffer.position(0);
    }

    /**
     * Points the attribute at componentCount floats per vertex, starting dataOffset floats in;
     * stride is in bytes.
     */
    public void setVertexAttribPointer(int dataOffset, int attributeLocation, int componentCount, int stride) {
        floatBuffer.position(dataOffset);
        GLES20.glVertexAttribPointer(attributeLocation, componentCount, GLES20.GL_FLOAT, false, stride, floatBuffer);
        GLES20.glEnableVertexAttribArray(attributeLocation);
        floatBuffer.position(0);
    }

    /**
     * Copies count floats of vertexData from start into the same place of the buffer.
     */
    public void updateBuffer(float[] vertexData, int start, int count) {
        floatBuffer.position(start);
        floatBuffer.put(vertexData, start, count);
        floatBuffer.position(0);
    }

    /**
     * Clears every float back to 0.
     */
    public void reset() {
        floatBuffer.clear();
        while (floatBuffer.hasRemaining()) {
            floatBuffer.put(0f);
        }
        floatBuffer.position(0);
    }
}
