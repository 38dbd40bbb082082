package com.tortavio.mychangba.models;

/**
 * Where the next gift is sent from, kept for the gift statistics.
 */
public class StaticsConstant {
    private static String sendGiftSource;

    /**
     * Remembers where the next gift is sent from, for the gift statistics.
     */
    public static void setSendGiftSource(String source) {
        sendGiftSource = source;
    }

    public static String getSendGiftSource() {
        return sendGiftSource;
    }
}
