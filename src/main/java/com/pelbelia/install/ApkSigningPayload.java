/*
 * Holds one id and its value buffer for ApkSigningBlock, which asks it for its encoded size and
 * for a readable copy of the value.
 */
package com.pelbelia.install;

import java.nio.ByteBuffer;

/**
 * One ID-value pair of the APK Signing Block. Stored as: uint64 length (4 + value bytes), uint32
 * id, value.
 */
class ApkSigningPayload {
    private final int mId;
    /**
     * The caller's buffer is stored as given, so moving its position or limit later changes both
     * the bytes written and the size reported.
     */
    private final ByteBuffer mValue;

    ApkSigningPayload(int id, ByteBuffer value) {
        mId = id;
        mValue = value;
    }

    public int getId() {
        return mId;
    }

    /**
     * The value from its position to its limit; the returned buffer is independent, so reading it
     * leaves this payload unchanged.
     */
    public ByteBuffer getByteBuffer() {
        return mValue.duplicate();
    }

    /**
     * Bytes the pair takes in the block: the 8-byte length, the 4-byte id and the value.
     */
    public int getTotalSize() {
        return 8 + 4 + mValue.remaining();
    }
}
