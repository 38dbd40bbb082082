/*
 * Builds a small zip and splices a signing block between its entries and its central directory. It
 * then checks what APKV2SignatureParser.readSigningBlocks finds in that file through a
 * FileChannel. signedZip can also write the same zip without the block, so one builder serves both
 * the found and the not-found case, while a file of 64 zero bytes covers the non-zip case.
 */
package com.tortavio.library.commonUtils.os;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class APKV2SignatureParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A zip with a signing block of two pairs spliced in before its central directory. */
    private File signedZip(boolean withBlock) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes(StandardCharsets.US_ASCII));
        }
        byte[] plain = out.toByteArray();
        // The end-of-central-directory record is the last 22 bytes, as the zip has no comment;
        // offset 16 in it holds the central directory's start.
        ByteBuffer eocd = ByteBuffer.wrap(plain, plain.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        ByteBuffer pairs = ByteBuffer.allocate(2 * 12 + 4 + 3).order(ByteOrder.LITTLE_ENDIAN);
        // Each pair is an 8-byte length covering id plus value, a 4-byte id, then the value: 8+4+4
        // = 16 bytes for the int and 8+4+3 = 15 for the three bytes, 31 in all.
        pairs.putLong(4 + 4).putInt(0x7109871a).putInt(42);
        pairs.putLong(4 + 3).putInt(0x42726577).put(new byte[]{1, 2, 3});
        // Size counts the pairs, the trailing size field and the 16-byte magic: 31+8+16 = 55; the
        // leading size field adds 8 more, 63 bytes in all.
        int size = pairs.capacity() + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate(size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).put(pairs.array()).putLong(size)
                .put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(plain, 0, cdOffset);
        if (withBlock) {
            apk.write(block.array());
        }
        apk.write(plain, cdOffset, plain.length - cdOffset);
        byte[] bytes = apk.toByteArray();
        // The central directory moved by the block's 63 bytes, so its offset in the end record is
        // patched; without the block the same offset is written back.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(bytes.length - 22 + 16, cdOffset + (withBlock ? block.capacity() : 0));
        File file = folder.newFile();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void readsEveryPairOfTheSigningBlock() throws Exception {
        try (FileChannel channel = FileChannel.open(signedZip(true).toPath(), StandardOpenOption.READ)) {
            Map<Integer, ByteBuffer> blocks = APKV2SignatureParser.readSigningBlocks(channel);
            // Both pairs are read, keyed by id, each value as a buffer over just its own bytes.
            assertEquals(2, blocks.size());
            assertEquals(42, blocks.get(0x7109871a).getInt(0));
            assertEquals(3, blocks.get(0x42726577).remaining());
        }
    }

    @Test
    public void noBlockGivesNullAndNoZipThrows() throws Exception {
        try (FileChannel channel = FileChannel.open(signedZip(false).toPath(), StandardOpenOption.READ)) {
            // A zip with no block between entries and central directory gives null rather than an
            // exception.
            assertNull(APKV2SignatureParser.readSigningBlocks(channel));
        }
        File notZip = folder.newFile();
        // 64 zero bytes hold no end-of-central-directory record.
        Files.write(notZip.toPath(), new byte[64]);
        try (FileChannel channel = FileChannel.open(notZip.toPath(), StandardOpenOption.READ)) {
            APKV2SignatureParser.readSigningBlocks(channel);
            // Reached only if no exception was thrown; an AssertionError is not a ZipException, so
            // it fails the test.
            throw new AssertionError("expected ZipException");
        } catch (ZipException expected) {
        }
    }
}
