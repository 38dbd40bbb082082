/*
 * Parses decimal text into int or long, and gives 0 for null, non-numeric or out-of-range input.
 */
package com.tortavio.library.commonUtils;

/**
 * Number parsing that never throws: text that is not a number reads as 0.
 */
public class ParseUtil {

    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Trims first, so " 42 " gives 42. An overflow such as "3000000000" throws
            // NumberFormatException and gives 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }
}
