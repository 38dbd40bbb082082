/*
 * Extracts the ID-value pairs of an APK Signing Block from a ZIP file. The
 * end-of-central-directory record gives the central directory's start, and the block stored just
 * before that start is checked and split into entries keyed by a 32-bit id. Both steps move the
 * channel's position and leave it moved.
 */
package com.tortavio.library.commonUtils.os;

import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipException;

public class APKV2SignatureParser {

    private static final String tag = APKV2SignatureParser.class.getName();


    /**
     * Returns null, after logging, when no well-formed block is found, and throws ZipException
     * when the file is not a ZIP. The map's values are little-endian views into one buffer that
     * holds the whole block.
     */
    public static Map<Integer, ByteBuffer> readSigningBlocks(FileChannel channel)
            throws IOException {
        //获取中央目录起始位置
        int cdOffset = findCentralDirOffset(channel);

        //取出签了名的区块
        return readSigningBlockPairs(channel, cdOffset);
    }

    private static int findCentralDirOffset(FileChannel channel)
            throws IOException {
        int centralDirOffset = 0;
        ByteBuffer eocd = ByteBuffer.allocate(4);
        eocd.order(ByteOrder.LITTLE_ENDIAN);
        long fileSize = channel.size();
        // 22 bytes is the size of an end-of-central-directory record with an empty comment, so the
        // search starts there and moves backward. The floor 65536 bytes lower allows for the
        // longest ZIP comment; for a 100-byte file the positions tried are 78 down to 0.
        long eocdOffset = fileSize - 22;
        long minpos = 0;
        if (eocdOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + channel.size());
        } else {
            if (eocdOffset - 65536 >= 0) {
                minpos = eocdOffset - 65536;
            }
            do {
                channel.position(eocdOffset);
                channel.read(eocd);
                // getInt(0) reads by absolute index, so the position left by read does not matter;
                // little-endian order makes the signature compare as stored.
                int pos = eocd.getInt(0);
                if (pos == 0x06054b50) {
                    //eocd 找到了
                    eocd.clear();
                    // Bytes 16 to 19 of the record hold the central directory offset; the clear
                    // above rewinds the buffer so this read can fill it again.
                    channel.position(eocdOffset + 16);
                    channel.read(eocd);
                    centralDirOffset = eocd.getInt(0);
                    return centralDirOffset;
                }
                eocdOffset--;
                eocd.clear();
            } while (eocdOffset >= minpos);
        }

        throw new ZipException("EOCD not found; not a zip file?");
    }

    private static Map<Integer, ByteBuffer> readSigningBlockPairs(FileChannel channel, long centralDirOffset) throws IOException {

        if (centralDirOffset < 32) {
            Log.e(tag, "APK too small for APK Signing Block. ZIP Central Directory offset: " + centralDirOffset);
            return null;
        }
        // The block ends right before the central directory with a 24-byte footer: an 8-byte size
        // at index 0, then 16 bytes of magic at indexes 8 and 16.
        channel.position(centralDirOffset - 24);
        ByteBuffer temp = ByteBuffer.allocate(24);
        channel.read(temp);
        temp.order(ByteOrder.LITTLE_ENDIAN);
        long magic1 = temp.getLong(8);
        long magic2 = temp.getLong(16);
        long apkSigBlockSizeInFooter;
        int apkSigBlockSizeInBytes;

        boolean found = magic1 == 2334950737559900225L && magic2 == 3617552046287187010L;
        if (!found) {
            Log.e(tag, "No APK Signing Block before ZIP Central Directory");
            return null;
        }
        apkSigBlockSizeInFooter = temp.getLong(0);
        // The stored size leaves out the block's leading 8-byte size field, so the whole block is
        // size + 8 bytes; a footer size of 1000 gives a 1008-byte block starting 1008 bytes before
        // the central directory. The upper bound keeps size + 8 within int.
        if (apkSigBlockSizeInFooter < temp.capacity()
                || apkSigBlockSizeInFooter > Integer.MAX_VALUE - 8) {
            Log.e(tag, "APK Signing Block size out of range: " + apkSigBlockSizeInFooter);
            return null;
        }
        apkSigBlockSizeInBytes = (int) (apkSigBlockSizeInFooter + 8);
        long apkSigBlockOffset = centralDirOffset - apkSigBlockSizeInBytes;
        if (apkSigBlockOffset < 0) {
            Log.e(tag, "APK Signing Block offset out of range: " + apkSigBlockOffset);
            return null;
        }

        channel.position(apkSigBlockOffset);
        ByteBuffer apkSigBlock = ByteBuffer.allocate(apkSigBlockSizeInBytes);
        channel.read(apkSigBlock);
        apkSigBlock.order(ByteOrder.LITTLE_ENDIAN);

        // Parse the APK Signing Block.
        // The size value are 8 bytes not 4 bytes
        long apkSigBlockSizeInHeader = apkSigBlock.getLong(0);
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            Log.e(tag, "APK Signing Block sizes in header and footer"
                    + " do not match: " + apkSigBlockSizeInHeader
                    + " vs " + apkSigBlockSizeInFooter);
            return null;
        }

        // The entries lie between the 8-byte leading size and the 24-byte footer; for a 1008-byte
        // block that is indexes 8 to 984.
        final ByteBuffer pairs =
                sliceBuffer(apkSigBlock, 8, apkSigBlock.capacity() - 24);

        // Interpret blocks
        int entryCount = 0;
        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        while (pairs.hasRemaining()) {
            entryCount++;
            if (pairs.remaining() < 8) {
                Log.e(tag, "Insufficient data to read size of APK Signing Block"
                        + " entry #" + entryCount);
                return null;
            }
            // Each entry is an 8-byte length followed by a 4-byte id and its value, and the length
            // covers both, so it must be at least 4.
            long pairSizeLong = pairs.getLong();
            if (pairSizeLong < 4 || pairSizeLong > Integer.MAX_VALUE) {
                Log.e(tag, "APK Signing Block entry #" + entryCount
                        + " size out of range: " + pairSizeLong);
                return null;
            }
            int pairSize = (int) pairSizeLong;
            int nextEntryPos = pairs.position() + pairSize;
            if (pairSize > pairs.remaining()) {
                Log.e(tag, "APK Signing Block entry #" + entryCount
                        + " size out of range: " + pairSize
                        + ", available: " + pairs.remaining());
                return null;
            }
            int id = pairs.getInt();
            // The value is the pairSize - 4 bytes after the id, so pairSize 12 gives 8 bytes.
            // Indexes are relative to pairs, which is itself a slice.
            ByteBuffer value = sliceBuffer(pairs, pairs.position(), pairs.position() + pairSize - 4);
            result.put(id, value);

            // Move to the next entry; the entry's size was verified above.
            pairs.position(nextEntryPos);
        }
        return result;
    }

    /**
     * Returns a view of bytes start up to end (exclusive) that shares the buffer's content and
     * byte order, whatever its current position and limit. Both are restored afterward; bad bounds
     * throw IllegalArgumentException.
     */
    private static ByteBuffer sliceBuffer(ByteBuffer buffer, int start, int end) {
        if (start < 0) {
            throw new IllegalArgumentException("start: " + start);
        }
        if (end < start) {
            throw new IllegalArgumentException("end < start: " + end + " < " + start);
        }
        int capacity = buffer.capacity();
        if (end > buffer.capacity()) {
            throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
        }
        int originalLimit = buffer.limit();
        int originalPosition = buffer.position();
        try {
            buffer.position(0);
            buffer.limit(end);
            buffer.position(start);
            ByteBuffer result = buffer.slice();
            result.order(buffer.order());
            return result;
        } finally {
            buffer.position(0);
            buffer.limit(originalLimit);
            buffer.position(originalPosition);
        }
    }


}
