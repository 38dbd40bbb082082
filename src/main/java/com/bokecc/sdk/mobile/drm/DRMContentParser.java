package com.bokecc.sdk.mobile.drm;

import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the container of a protected video and streams its media. The container starts with
 * the magic "PCM", then the media length (8 bytes, big endian), one byte with the length of the
 * MIME type and the type in ASCII; the media follows. Offsets are positions in the media. The
 * names a() and b() are the SDK's own.
 */
class DRMContentParser {
    static final String MAGIC = "PCM";
    private final DRMInputStreamReader reader;
    private long mediaLength;
    private String mimeType;
    private long position;

    DRMContentParser(DRMInputStreamReader reader) {
        this.reader = reader;
    }

    /**
     * Reads the header and moves to offset in the media. False when the header is not a
     * container's or the offset lies past the media.
     */
    boolean a(long offset, int flags) {
        try {
            reader.seek(0);
            byte[] magic = new byte[3];
            byte[] length = new byte[8];
            byte[] typeLength = new byte[1];
            if (!reader.readFully(magic) || !MAGIC.equals(ByteConvert.bytesToString(magic))
                    || !reader.readFully(length) || !reader.readFully(typeLength)) {
                return false;
            }
            byte[] type = new byte[typeLength[0] & 0xFF];
            if (!reader.readFully(type)) {
                return false;
            }
            mediaLength = ByteConvert.toLong(length);
            mimeType = ByteConvert.bytesToString(type);
            if (offset < 0 || offset >= mediaLength) {
                return false;
            }
            reader.seek(3 + 8 + 1 + type.length + offset);
            position = offset;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The response headers for what a(offset, flags) chose. */
    Map<String, String> a() {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", mimeType);
        headers.put("Accept-Ranges", "bytes");
        headers.put("Content-Length", String.valueOf(mediaLength - position));
        if (position > 0) {
            headers.put("Content-Range", "bytes " + position + "-" + (mediaLength - 1) + "/" + mediaLength);
        }
        return headers;
    }

    /** Writes the media from the current position to its end. */
    void a(OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        try {
            while (position < mediaLength) {
                int n = reader.read(buffer);
                if (n < 0) {
                    break;
                }
                n = (int) Math.min(n, mediaLength - position);
                out.write(buffer, 0, n);
                position += n;
            }
            out.flush();
        } finally {
            reader.close();
        }
    }

    /** The media position reached, where a retry resumes. */
    long b() {
        return position;
    }
}
