/*
 * Checks four byte-level helpers against fixed known answers: the Ogg page checksum, a gzip round
 * trip, MD5 of a string and of a file, and a Base64 decoder that undoes a repeating-key XOR. Where
 * a helper reports failure with an empty or null result, the test also feeds it bad input to pin
 * that result down.
 */
package com.tortavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.tortavio.library.commonUtils.MD5Util;
import com.tortavio.speex.writer.OggCrc;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The byte codecs: Ogg's CRC, gzip, MD5 and the XOR/Base64 decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class CodecsTest {
    /**
     * JUnit makes a fresh directory before each test and deletes it afterwards, so the MD5 file
     * test needs no cleanup.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void oggCrcMatchesTheCheckValueAndContinuesAcrossCalls() {
        byte[] data = "123456789".getBytes(StandardCharsets.US_ASCII);
        // CRC-32/MPEG-2 style register from 0, no reflection, no final xor: Ogg's check value
        assertEquals(0x89a1897f, OggCrc.checksum(0, data, 0, data.length));
        // Passing the checksum of the first four bytes in as the seed for the last five must give
        // the same value as one pass over all nine, so a page can be summed in pieces.
        int half = OggCrc.checksum(0, data, 0, 4);
        assertEquals(0x89a1897f, OggCrc.checksum(half, data, 4, 5));
    }

    @Test
    public void gzipRoundTripKeepsUnicodeAndBadInputGivesEmpty() {
        String text = "唱歌 sing ♪";
        assertEquals(text, GzipUtils.decompress(GzipUtils.compress(text)));
        // Three bytes that are not a gzip stream come back as an empty string, not an exception.
        assertEquals("", GzipUtils.decompress(new byte[]{1, 2, 3}));
    }

    @Test
    public void md5OfAStringAndOfAFile() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5Hex("abc"));
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "abc".getBytes(StandardCharsets.US_ASCII));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.fileMd5(file));
        // A file that does not exist gives null rather than a hash.
        assertNull(MD5Util.fileMd5(new File(folder.getRoot(), "missing")));
    }

    @Test
    public void xorBase64DecodesWithACyclicKeyAndBadKeyGivesNull() {
        byte[] plain = "hello karaoke".getBytes(StandardCharsets.UTF_8);
        byte[] key = "k3y".getBytes(StandardCharsets.UTF_8);
        byte[] xored = new byte[plain.length];
        for (int i = 0; i < plain.length; i++) {
            // The key repeats by index modulo its length: with the three-byte key, plaintext byte
            // 3 is xored with key byte 0 again.
            xored[i] = (byte) (plain[i] ^ key[i % key.length]);
        }
        String data = Base64.encodeToString(xored, Base64.DEFAULT);
        assertEquals("hello karaoke", XorBase64.decryptBase64Xor(data, "k3y"));
        // An empty key is rejected with null.
        assertNull(XorBase64.decryptBase64Xor(data, ""));
    }
}
