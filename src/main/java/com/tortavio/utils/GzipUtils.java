/*
 * Converts between strings and gzip bytes in memory, encoding the text as UTF-8 in both
 * directions, so decompress(compress(s)) gives back s. Each method creates its own streams and
 * closes them in finally, ignoring errors raised while closing.
 */
package com.tortavio.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    /**
     * Gzip压缩 将原始数据压缩成byte[]
     */
    public static byte[] compress(String str) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(baos);
            // A null str throws NullPointerException here, and this method does not catch it.
            gzip.write(str.getBytes("UTF8"), 0, str.getBytes("UTF8").length);
            // 必须要调用这个方法 否则压缩数据会不完整
            gzip.finish();
            return baos.toByteArray();
        } catch (IOException e) {
            // An I/O error gives null here, while decompress returns an empty string.
            return null;
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                }
            }
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                }

            }
        }
    }

    /**
     * Gzip解压，失败时返回空字符串
     */
    public static String decompress(byte[] data) {
        // A null array throws NullPointerException here, before the try block.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        GZIPInputStream gzip = null;
        try {
            // Input without a valid gzip header makes this constructor throw IOException, which
            // ends in the empty-string return.
            gzip = new GZIPInputStream(bais);

            byte[] buf = new byte[1024];
            int len = -1;
            // Copies up to 1024 bytes at a time until read returns -1, so the whole output is
            // collected before it is decoded. A multi-byte UTF-8 character split across two chunks
            // is therefore still decoded correctly.
            while ((len = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, len);
            }
            data = baos.toByteArray();
            try {
                return new String(data, "UTF8");
            } catch (UnsupportedEncodingException e) {
                return "";
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException e) {
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
