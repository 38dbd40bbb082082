package com.tortavio.library.commonUtils.emotion;

/**
 * Tells emoji characters apart from other text.
 */
public class EmojiUtil {

    /**
     * @return true for a UTF-16 unit that belongs to an emoji: a surrogate half (the emoji
     * planes) or a char of the symbol, dingbat and arrow blocks that emoji use
     */
    public static boolean isEmoji(char c) {
        return Character.isSurrogate(c)
                || (c >= 0x2190 && c <= 0x21FF)   // arrows
                || (c >= 0x2300 && c <= 0x23FF)   // misc technical (watch, hourglass)
                || (c >= 0x2460 && c <= 0x24FF)   // enclosed alphanumerics
                || (c >= 0x25A0 && c <= 0x27BF)   // shapes, misc symbols, dingbats
                || (c >= 0x2900 && c <= 0x297F)   // supplemental arrows
                || (c >= 0x2B00 && c <= 0x2BFF)   // misc symbols and arrows
                || c == 0x3030 || c == 0x303D || c == 0x3297 || c == 0x3299
                || c == 0x00A9 || c == 0x00AE || c == 0x203C || c == 0x2049 || c == 0x2122
                || c == 0x2139 || c == 0x200D || c == 0xFE0F;
    }
}
