package com.talmetec.sdk.util;

/**
 * String checks of the ad SDK.
 */
public class StringUtils {

    /** True for null, "" and the text "null". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0 || "null".equals(text);
    }
}
