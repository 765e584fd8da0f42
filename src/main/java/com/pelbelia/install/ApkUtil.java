/*
 * Locates the APK Signing Block by walking ZIP structures backwards from the end of the file.
 * getCommentLength finds the EOCD record, findCentralDirStartOffset reads the central directory
 * offset from it, findApkSigningBlock reads the block ending at that offset, and findIdValues
 * splits the block into its pairs. Each step takes the previous step's result, so they must be
 * called in this order. Every read goes through read, which uses positional channel reads into
 * little-endian buffers and leaves the channel's own position alone.
 */
package com.pelbelia.install;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the ZIP end of central directory (EOCD), the central directory and the APK Signing Block
 * that sits right before it.
 */
final class ApkUtil {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    /**
     * A record with an empty comment: the 4-byte signature through the 2-byte comment length at
     * offset 20.
     */
    private static final int EOCD_MIN_SIZE = 22;

    private ApkUtil() {
    }

    /**
     * The ZIP comment length of the EOCD record, found by scanning back from the end for the EOCD
     * signature whose comment length field reaches exactly to the end of the file.
     */
    public static long getCommentLength(FileChannel fileChannel) throws IOException {
        long fileSize = fileChannel.size();
        if (fileSize < EOCD_MIN_SIZE) {
            throw new IOException("APK too small for ZIP End of Central Directory record");
        }
        // The comment length field is 16 bits, so the record can start at most 65535 bytes before
        // the last 22; a smaller file caps this at what fits in front.
        int maxCommentLength = (int) Math.min(fileSize - EOCD_MIN_SIZE, 0xffff);
        // Reads the whole search window once; index maxCommentLength in it is where the record
        // starts for an empty comment. Example: a 100-byte file gives a maximum of 78, reads bytes
        // 0 to 99, and the empty-comment record would start at index 78.
        ByteBuffer tail = read(fileChannel, fileSize - EOCD_MIN_SIZE - maxCommentLength, EOCD_MIN_SIZE + maxCommentLength);
        for (int commentLength = 0; commentLength <= maxCommentLength; commentLength++) {
            // Tries the shortest comments first, moving the candidate start one byte back each
            // time.
            int pos = maxCommentLength - commentLength;
            // Requiring the length field to match rejects signature bytes that happen to sit
            // inside a comment; the mask reads the field as unsigned.
            if (tail.getInt(pos) == EOCD_SIGNATURE && (tail.getShort(pos + 20) & 0xffff) == commentLength) {
                return commentLength;
            }
        }
        throw new IOException("ZIP End of Central Directory record not found");
    }

    /**
     * Reads the central directory's start as an unsigned 32-bit value from offset 16 of the EOCD
     * record, whose position commentLength fixes.
     */
    public static long findCentralDirStartOffset(FileChannel fileChannel, long commentLength) throws IOException {
        long eocdOffset = fileChannel.size() - commentLength - EOCD_MIN_SIZE;
        long centralDirOffset = read(fileChannel, eocdOffset + 16, 4).getInt(0) & 0xffffffffL;
        // A central directory cannot begin after the record that describes it, so a larger value
        // means the offset field cannot be used.
        if (centralDirOffset > eocdOffset) {
            throw new IOException("Central directory offset " + centralDirOffset + " beyond EOCD at " + eocdOffset);
        }
        return centralDirOffset;
    }

    /**
     * Returns the whole block (from its first size field to the end of its magic) and its offset
     * in the file.
     */
    public static Pair<ByteBuffer, Long> findApkSigningBlock(FileChannel fileChannel, long centralDirOffset)
            throws IOException, SignatureNotFoundException {
        // 32 bytes is the smallest possible block: two 8-byte size fields and the 16-byte magic,
        // with no pairs.
        if (centralDirOffset < 32) {
            throw new SignatureNotFoundException("APK too small for APK Signing Block");
        }
        // The last 24 bytes of the block: the trailing size field, then the magic at offset 8.
        ByteBuffer footer = read(fileChannel, centralDirOffset - 24, 24);
        byte[] magic = new byte[16];
        footer.position(8);
        footer.get(magic);
        if (!Arrays.equals(magic, ApkSigningBlock.MAGIC)) {
            throw new SignatureNotFoundException("No APK Signing Block before ZIP Central Directory");
        }
        long sizeInFooter = footer.getLong(0);
        // The trailing size covers at least itself and the magic (24 bytes); the upper bound keeps
        // size plus the leading 8 within an int.
        if (sizeInFooter < 24 || sizeInFooter > Integer.MAX_VALUE - 8) {
            throw new SignatureNotFoundException("APK Signing Block size out of range: " + sizeInFooter);
        }
        // Example: a footer size of 4096 gives 4104 bytes in all, starting 4104 bytes before the
        // central directory.
        int totalSize = (int) (sizeInFooter + 8);
        long blockOffset = centralDirOffset - totalSize;
        if (blockOffset < 0) {
            throw new SignatureNotFoundException("APK Signing Block offset out of range: " + blockOffset);
        }
        ByteBuffer block = read(fileChannel, blockOffset, totalSize);
        // Both copies of the size must agree, so a magic that matched by chance is not taken for a
        // block.
        if (block.getLong(0) != sizeInFooter) {
            throw new SignatureNotFoundException("APK Signing Block sizes in header and footer do not match");
        }
        return Pair.of(block, blockOffset);
    }

    /**
     * The ID-value pairs of the block, in file order, each value a slice of the block.
     */
    public static Map<Integer, ByteBuffer> findIdValues(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
        Map<Integer, ByteBuffer> idValues = new LinkedHashMap<>();
        // A duplicate keeps the caller's position and limit untouched; the order is set again
        // because a duplicate starts in big-endian order.
        ByteBuffer pairs = apkSigningBlock.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        // Drops the trailing size field and magic and skips the leading size field, leaving only
        // the pairs. This relies on the buffer's capacity ending at the block's end, as it does
        // for the buffer from findApkSigningBlock.
        pairs.limit(pairs.capacity() - 24);
        pairs.position(8);
        while (pairs.hasRemaining()) {
            if (pairs.remaining() < 8) {
                throw new SignatureNotFoundException("Insufficient data to read size of APK Signing Block entry");
            }
            long length = pairs.getLong();
            // The length must cover the 4-byte id and must stay within what is left of the pairs
            // area.
            if (length < 4 || length > pairs.remaining()) {
                throw new SignatureNotFoundException("APK Signing Block entry size out of range: " + length);
            }
            int id = pairs.getInt();
            // A slice also starts in big-endian order, hence the order call; the slice shares the
            // block's bytes.
            ByteBuffer value = pairs.slice().order(ByteOrder.LITTLE_ENDIAN);
            // Example: a length of 12 leaves an 8-byte value after the id.
            value.limit((int) length - 4);
            // A repeated id replaces the earlier value but keeps the place the id first took in
            // the map.
            idValues.put(id, value);
            // Skips past the value, 8 bytes in the example, to the next pair's length field.
            pairs.position(pairs.position() + (int) length - 4);
        }
        return idValues;
    }

    /**
     * Returns exactly size bytes from offset, ready to read from position 0.
     */
    private static ByteBuffer read(FileChannel fileChannel, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            // A positional read may return fewer bytes than asked for, so it loops; a negative
            // count means the file ended before the range did.
            if (fileChannel.read(buffer, offset + buffer.position()) < 0) {
                throw new IOException("Unexpected end of file at " + (offset + buffer.position()));
            }
        }
        // Switches from filling to reading: position 0, limit at the bytes read.
        buffer.flip();
        return buffer;
    }
}
