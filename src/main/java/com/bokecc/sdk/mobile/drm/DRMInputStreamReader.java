package com.bokecc.sdk.mobile.drm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens a protected video, a local file or an http(s) URL, and reads it from any position.
 * The names a() and c() are the SDK's own.
 */
class DRMInputStreamReader {
    private String url;
    private File file;
    private long lastModified;
    private long length = -1;
    private InputStream in;

    /**
     * Opens the source; the reading starts at 0 so the header can be read, the offset only
     * tells whether the source can reach it. False when the source is missing or too short.
     */
    boolean a(String url, long offset) {
        this.url = url;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("HEAD");
                int code = connection.getResponseCode();
                lastModified = connection.getLastModified();
                length = connection.getContentLengthLong();
                connection.disconnect();
                if (code >= 400) {
                    return false;
                }
            } else {
                file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
                if (!file.isFile()) {
                    return false;
                }
                lastModified = file.lastModified();
                length = file.length();
            }
            return length < 0 || offset < length;
        } catch (IOException e) {
            return false;
        }
    }

    /** Last-modified time of the source in ms, 0 when unknown. */
    long c() {
        return lastModified;
    }

    /** Starts reading at position; an earlier stream is closed. */
    void seek(long position) throws IOException {
        close();
        if (file != null) {
            final RandomAccessFile raf = new RandomAccessFile(file, "r");
            raf.seek(position);
            in = new InputStream() {
                @Override
                public int read() throws IOException {
                    return raf.read();
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return raf.read(b, off, len);
                }

                @Override
                public void close() throws IOException {
                    raf.close();
                }
            };
        } else {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestProperty("Range", "bytes=" + position + "-");
            in = connection.getInputStream();
            if (position > 0 && connection.getResponseCode() != 206) {
                long remaining = position;
                while (remaining > 0) {
                    long n = in.skip(remaining);
                    if (n <= 0) {
                        if (in.read() < 0) {
                            break;
                        }
                        n = 1;
                    }
                    remaining -= n;
                }
            }
        }
    }

    /** Fills the whole buffer; false when the source ends first. */
    boolean readFully(byte[] buffer) throws IOException {
        int done = 0;
        while (done < buffer.length) {
            int n = in.read(buffer, done, buffer.length - done);
            if (n < 0) {
                return false;
            }
            done += n;
        }
        return true;
    }

    int read(byte[] buffer) throws IOException {
        return in.read(buffer);
    }

    void close() {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
            in = null;
        }
    }
}
