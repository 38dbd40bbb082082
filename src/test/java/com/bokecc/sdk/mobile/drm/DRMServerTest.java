/*
 * Checks the DRM proxy end to end over real HTTP, and the byte helpers it uses. The first test
 * writes a protected file into a temporary folder and starts a DRMServer. It then reads the file
 * back three ways through a URL whose url query value is the file path: whole, from a Range
 * offset, and with a path that names no file. The second test checks how ByteConvert reads bytes.
 */
package com.bokecc.sdk.mobile.drm;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The DRM proxy serves a local protected file on 127.0.0.1, whole or from a Range offset.
 */
@RunWith(RobolectricTestRunner.class)
public class DRMServerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void servesTheMediaOfALocalFileWithRanges() throws Exception {
        byte[] media = "0123456789abcdef".getBytes("US-ASCII");
        File file = folder.newFile("v.pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("PCM".getBytes("US-ASCII"));
            // The eight bytes after the marker hold the media length, 16, in their last byte, read
            // as a big-endian long. The byte 9 comes next, then the content type the proxy is
            // expected to report.
            out.write(new byte[]{0, 0, 0, 0, 0, 0, 0, (byte) media.length, 9});
            out.write("video/mp4".getBytes("US-ASCII"));
            out.write(media);
        }
        DRMServer server = new DRMServer();
        server.start();
        String url = "http://127.0.0.1:" + server.getPort() + "/?url=" + URLEncoder.encode(file.getPath(), "UTF-8");
        HttpURLConnection whole = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, whole.getResponseCode());
        assertEquals("video/mp4", whole.getContentType());
        assertEquals("0123456789abcdef", read(whole.getInputStream()));
        HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
        // Open-ended range from offset 10 of the 16 media bytes, so the proxy answers 206 with
        // bytes 10-15 of 16, which are "abcdef".
        part.setRequestProperty("Range", "bytes=10-");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 10-15/16", part.getHeaderField("Content-Range"));
        assertEquals("abcdef", read(part.getInputStream()));
        // Appending x turns the path into one that names no file, which the proxy answers with
        // 400.
        HttpURLConnection missing = (HttpURLConnection) new URL(url + "x").openConnection();
        assertEquals(400, missing.getResponseCode());
        server.stop();
    }

    @Test
    public void byteConvertRoundTrips() {
        byte[] bytes = {0, 0, 1, 2, 3, 4, 5, (byte) 0xff};
        // Bytes are read big-endian and unsigned: the two leading zeros drop out and 0xff counts
        // as 255, not -1.
        assertEquals(0x0102030405ffL, ByteConvert.toLong(bytes));
        assertEquals(0, ByteConvert.toLong(new byte[4]));
        assertEquals("PCM", ByteConvert.bytesToString("PCM".getBytes()));
        // Summed as unsigned values: 0xff is 255, plus 15 gives 270.
        assertEquals(270, ByteConvert.sumBytes(new byte[]{(byte) 0xff, 15}));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads until end of stream (-1), so the whole body is collected whatever the chunk sizes.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("US-ASCII");
    }
}
