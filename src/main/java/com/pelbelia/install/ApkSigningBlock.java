/*
 * Builds an APK Signing Block from ID-value payloads and writes it to a file in the little-endian
 * layout that ApkUtil reads back. Payloads are collected with addPayload, then
 * writeApkSigningBlock lays them out in insertion order.
 */
package com.pelbelia.install;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The APK Signing Block as written: uint64 size, the ID-value pairs, uint64 size again and the
 * 16-byte magic "APK Sig Block 42". The size fields count everything but the first size field.
 */
class ApkSigningBlock {
    static final byte[] MAGIC = {'A', 'P', 'K', ' ', 'S', 'i', 'g', ' ', 'B', 'l', 'o', 'c', 'k', ' ', '4', '2'};

    /**
     * Kept in insertion order; getPayloads hands out this list itself, so a caller adding to it
     * changes what is written.
     */
    private final List<ApkSigningPayload> mPayloads = new ArrayList<>();

    public void addPayload(ApkSigningPayload payload) {
        mPayloads.add(payload);
    }

    public List<ApkSigningPayload> getPayloads() {
        return mPayloads;
    }

    /**
     * Writes the block at the file's current position and leaves the position just after it.
     * Returns the value of the size field, that is the bytes written less 8.
     */
    public long writeApkSigningBlock(RandomAccessFile apk) throws IOException {
        // Starts with the trailing size field and the magic, since the leading size field is not
        // counted. Example: one payload with a 10-byte value adds 22, giving 46.
        long size = 8 + MAGIC.length;
        for (ApkSigningPayload payload : mPayloads) {
            size += payload.getTotalSize();
        }
        // Plus 8 for the leading size field, so the example above allocates 54 bytes; the cast
        // assumes the block fits in an int.
        ByteBuffer block = ByteBuffer.allocate((int) (size + 8)).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size);
        for (ApkSigningPayload payload : mPayloads) {
            ByteBuffer value = payload.getByteBuffer();
            // The pair length counts the id and the value but not itself, which is getTotalSize
            // less 8.
            block.putLong(4 + value.remaining());
            block.putInt(payload.getId());
            // Reads from a duplicate, so the payload's own buffer keeps its position and the block
            // can be written again.
            block.put(value);
        }
        block.putLong(size);
        block.put(MAGIC);
        apk.write(block.array());
        return size;
    }
}
