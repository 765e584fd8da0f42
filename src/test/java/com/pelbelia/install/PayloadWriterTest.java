/*
 * Builds small APKs in a temporary folder, with or without an APK Signing Block placed before the
 * central directory, and checks PayloadWriter against them through ApkUtil's own lookup. Each test
 * writes or removes an id-value pair. It then reads the block back to check the stored value, the
 * kept signature pair and the padding rule, and confirms the zip entry still reads back. Refused
 * inputs must leave the file byte for byte unchanged.
 */
package com.pelbelia.install;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PayloadWriterTest {
    private static final int V2_ID = 0x7109871a;
    private static final int PADDING_ID = 0x42726577;
    private static final int CHANNEL_ID = 0x71777777;
    private static final byte[] DEX = "dex\n035 classes".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SIGNATURE = {1, 2, 3, 4, 5, 6, 7};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A one-entry zip with an APK Signing Block (v2 pair, optionally padded to 4096) put before its central directory. */
    private File apk(boolean withV2, boolean withPadding) throws IOException {
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(DEX);
            zip.closeEntry();
        }
        byte[] plain = zipBytes.toByteArray();
        // The last 22 bytes are the end-of-central-directory record, which holds the central
        // directory offset at byte 16; this relies on the zip having no comment. slice shares
        // plain's array, so writes through eocd change plain itself.
        ByteBuffer eocd = ByteBuffer.wrap(plain, plain.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        if (!withV2 && !withPadding) {
            File f = tmp.newFile();
            Files.write(f.toPath(), plain);
            return f;
        }
        // A pair is an 8-byte length, a 4-byte id and the value: 12 + 7 = 19 bytes for the
        // signature pair.
        int pairs = 12 + SIGNATURE.length;
        // The leading 8-byte size field, the pair, and the trailing size field plus magic in 24
        // bytes: 8 + 19 + 24 = 51.
        int size = 8 + pairs + 24;
        // With padding, the padding pair takes 12 + 4033 bytes, so 51 + 4045 = 4096 exactly; the
        // -1 is never used when there is no padding.
        int padding = withPadding ? 4096 - size - 12 : -1;
        ByteBuffer block = ByteBuffer.allocate(withPadding ? 4096 : size).order(ByteOrder.LITTLE_ENDIAN);
        // The size field counts everything after itself, so it is the capacity less 8, for example
        // 43 for the unpadded block; the same value is written again before the magic.
        block.putLong(block.capacity() - 8);
        // Without v2 the pair gets an id other than V2_ID, which gives a block that has no v2
        // pair.
        block.putLong(4 + SIGNATURE.length).putInt(withV2 ? V2_ID : 0x12345678).put(SIGNATURE);
        if (withPadding) {
            block.putLong(4 + padding).putInt(PADDING_ID).put(new byte[padding]);
        }
        block.putLong(block.capacity() - 8).put(ApkSigningBlock.MAGIC);
        // The central directory moves back by the block's length. Because eocd shares plain's
        // array, this patched offset is what the last write below puts in the end record.
        eocd.putInt(16, cdOffset + block.capacity());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Entries first, then the block, then the central directory and the patched end record.
        out.write(plain, 0, cdOffset);
        out.write(block.array());
        out.write(plain, cdOffset, plain.length - cdOffset);
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    private static Pair<ByteBuffer, Long> block(File apk) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            // The comment length locates the end record, which gives the central directory start;
            // the signing block is then looked up just before it.
            long cd = ApkUtil.findCentralDirStartOffset(file.getChannel(), ApkUtil.getCommentLength(file.getChannel()));
            return ApkUtil.findApkSigningBlock(file.getChannel(), cd);
        }
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] b = new byte[buffer.remaining()];
        // duplicate leaves the caller's buffer position unchanged, so the same buffer can be read
        // again.
        buffer.duplicate().get(b);
        return b;
    }

    /**
     * Shows that the zip offsets stayed consistent after the block changed size: the entry still
     * inflates to DEX.
     */
    private static void assertZipReadable(File apk) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("classes.dex");
            byte[] read = new byte[DEX.length];
            assertEquals(DEX.length, zip.getInputStream(entry).read(read));
            assertArrayEquals(DEX, read);
        }
    }

    @Test
    public void putPayloadIsFoundInSigningBlockAndRemoveDropsIt() throws Exception {
        File apk = apk(true, true);
        // The value is a String with non-ASCII text, and it is checked back as UTF-8 bytes.
        PayloadWriter.put(apk, CHANNEL_ID, "渠道-42");

        Pair<ByteBuffer, Long> block = block(apk);
        Map<Integer, ByteBuffer> idValues = ApkUtil.findIdValues(block.getFirst());
        assertEquals("渠道-42", new String(bytes(idValues.get(CHANNEL_ID)), StandardCharsets.UTF_8));
        assertArrayEquals(SIGNATURE, bytes(idValues.get(V2_ID)));
        // The padding pair is rebuilt so the block stays a multiple of 4096 bytes.
        assertTrue(idValues.containsKey(PADDING_ID));
        assertEquals(0, block.getFirst().capacity() % 4096);
        assertZipReadable(apk);

        PayloadWriter.remove(apk, CHANNEL_ID, true);
        idValues = ApkUtil.findIdValues(block(apk).getFirst());
        assertFalse(idValues.containsKey(CHANNEL_ID));
        assertArrayEquals(SIGNATURE, bytes(idValues.get(V2_ID)));
        assertZipReadable(apk);
        // Only the apk is left in the folder, so the write leaves no extra file behind.
        assertEquals(1, new File(apk.getParent()).list().length);
    }

    @Test
    public void unpaddedBlockGrowsWithoutPadding() throws Exception {
        File apk = apk(true, false);
        long before = apk.length();
        PayloadWriter.put(apk, CHANNEL_ID, ByteBuffer.wrap(new byte[]{9, 9}));
        // Without padding the block simply grows by one pair: 8-byte length + 4-byte id + 2 value
        // bytes = 14.
        assertEquals(before + 12 + 2, apk.length());
        Map<Integer, ByteBuffer> idValues = ApkUtil.findIdValues(block(apk).getFirst());
        assertFalse(idValues.containsKey(PADDING_ID));
        assertArrayEquals(new byte[]{9, 9}, bytes(idValues.get(CHANNEL_ID)));
        assertZipReadable(apk);
    }

    @Test
    public void unsignedApksAreRefusedAndLeftUnchanged() throws Exception {
        // A plain zip has no signing block at all and is refused with SignatureNotFoundException.
        File plain = apk(false, false);
        byte[] plainBytes = Files.readAllBytes(plain.toPath());
        try {
            PayloadWriter.put(plain, CHANNEL_ID, "x");
            fail();
        } catch (SignatureNotFoundException expected) {
        }
        assertArrayEquals(plainBytes, Files.readAllBytes(plain.toPath()));

        // A block that has padding but no v2 pair is refused with an IOException.
        File noV2 = apk(false, true);
        byte[] noV2Bytes = Files.readAllBytes(noV2.toPath());
        try {
            PayloadWriter.put(noV2, CHANNEL_ID, "x");
            fail();
        } catch (IOException expected) {
        }
        assertArrayEquals(noV2Bytes, Files.readAllBytes(noV2.toPath()));
    }
}
