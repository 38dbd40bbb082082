package com.alibaba.verificationsdk.utils;

/**
 * Compares dotted version numbers such as "1.0.2.3".
 */
public class VersionUtils {

    /**
     * True when latest is newer than current, compared part by part as numbers; a missing part
     * counts as 0 and a part that is not a number as 0.
     */
    public static boolean needsUpdate(String current, String latest) {
        String[] a = current == null ? new String[0] : current.split("\\.");
        String[] b = latest == null ? new String[0] : latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return y > x;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
