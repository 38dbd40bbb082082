/*
 * Limits a float to a range: clamp(1.5f, 0f, 1f) returns 1f and clamp(-2f, 0f, 1f) returns 0f.
 */
package com.tortavio.widget.tablayout;

public class MathUtils {

    public static float clamp(final float value, final float min, final float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }
}
