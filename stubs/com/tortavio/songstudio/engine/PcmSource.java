package com.tortavio.songstudio.engine;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in part of the native songstudio engine (which can't be had): reads 16-bit PCM from a WAV
 * file (format taken from its header) or from a raw PCM file (format given by the caller), frame
 * by frame. Compressed files (MP3, AAC) are left to the native decoder and fail to open here.
 */
public class PcmSource {

    private final RandomAccessFile file;
    private final long dataOffset;
    private final long dataLength;
    private final int sampleRate;
    private final int channels;
    private byte[] bytes = new byte[0];

    private PcmSource(RandomAccessFile file, long dataOffset, long dataLength, int sampleRate, int channels) {
        this.file = file;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /**
     * Opens a WAV file if the file starts with a RIFF header, otherwise a raw PCM file in the
     * given format. Returns null when the file can't be read or holds another encoding.
     */
    public static PcmSource open(String path, int rawSampleRate, int rawChannels) {
        if (path == null || path.trim().length() == 0) {
            return null;
        }
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            byte[] head = new byte[12];
            if (file.length() >= 12 && file.read(head) == 12 && head[0] == 'R' && head[1] == 'I'
                    && head[2] == 'F' && head[3] == 'F' && head[8] == 'W' && head[9] == 'A') {
                int rate = 0;
                int channels = 0;
                int bits = 0;
                int format = 0;
                byte[] chunk = new byte[8];
                while (file.read(chunk) == 8) {
                    long size = le32(chunk, 4) & 0xffffffffL;
                    String id = new String(chunk, 0, 4, "US-ASCII");
                    if (id.equals("fmt ")) {
                        byte[] fmt = new byte[(int) size];
                        file.readFully(fmt);
                        format = le16(fmt, 0);
                        channels = le16(fmt, 2);
                        rate = le32(fmt, 4);
                        bits = le16(fmt, 14);
                    } else if (id.equals("data")) {
                        if (format != 1 || bits != 16 || channels < 1 || channels > 2) {
                            break;
                        }
                        long offset = file.getFilePointer();
                        return new PcmSource(file, offset, Math.min(size, file.length() - offset), rate, channels);
                    } else {
                        file.seek(file.getFilePointer() + size + (size & 1));
                    }
                }
                file.close();
                return null;
            }
            return new PcmSource(file, 0, file.length(), rawSampleRate, rawChannels);
        } catch (IOException e) {
            return null;
        }
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public long getFrameCount() {
        return dataLength / (2L * channels);
    }

    public long getDurationMills() {
        return getFrameCount() * 1000 / sampleRate;
    }

    /**
     * Moves to the given frame, kept inside the data.
     */
    public void seekFrame(long frame) throws IOException {
        long f = Math.max(0, Math.min(frame, getFrameCount()));
        file.seek(dataOffset + f * 2 * channels);
    }

    public long getFramePosition() throws IOException {
        return (file.getFilePointer() - dataOffset) / (2L * channels);
    }

    /**
     * Reads up to frames frames as stereo (a mono sample goes to both sides) into dst from
     * offset; returns the frames read, 0 at the end of the data.
     */
    public int readStereo(short[] dst, int offset, int frames) throws IOException {
        long left = getFrameCount() - getFramePosition();
        int n = (int) Math.max(0, Math.min(frames, left));
        int need = n * 2 * channels;
        if (bytes.length < need) {
            bytes = new byte[need];
        }
        file.readFully(bytes, 0, need);
        for (int i = 0; i < n; i++) {
            short l = (short) le16(bytes, i * 2 * channels);
            short r = channels == 2 ? (short) le16(bytes, i * 4 + 2) : l;
            dst[offset + 2 * i] = l;
            dst[offset + 2 * i + 1] = r;
        }
        return n;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static int le16(byte[] b, int i) {
        return (short) ((b[i] & 0xff) | (b[i + 1] << 8));
    }

    static int le32(byte[] b, int i) {
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }
}
