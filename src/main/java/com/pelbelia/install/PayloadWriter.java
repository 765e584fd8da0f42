/*
 * Rewrites an APK's signing block in place to add, replace or remove id-value payloads. Every put
 * overload ends in putAll, which, like remove, hands a callback to handleApkSigningBlock; the
 * callback gets the existing id-value map without its padding entry and returns the new block.
 * handleApkSigningBlock finds the central directory and signing block, requires a v2 signature
 * entry, recomputes padding if there was any, then writes the new block, the saved central
 * directory after it, and the new central directory offset into the end record. The central
 * directory is held in memory or, with enableTemp, in a temporary file.
 */
package com.pelbelia.install;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PayloadWriter {

    private PayloadWriter() {

    }

    public static void put(File apkFile, int blockId, String payload) throws IOException, SignatureNotFoundException {
        put(apkFile, blockId, payload, false);
    }

    public static void put(File apkFile, int blockId, String payload, boolean enableTemp) throws IOException, SignatureNotFoundException {
        // The string is encoded as UTF-8; flip sets the limit to the byte count and the position
        // to zero so the bytes are readable from the start.
        byte[] bytes = payload.getBytes("UTF-8");
        ByteBuffer byteBuffer = ByteBuffer.allocate(bytes.length);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(bytes, 0, bytes.length);
        byteBuffer.flip();
        put(apkFile, blockId, byteBuffer, enableTemp);
    }

    public static void put(File apkFile, int blockId, ByteBuffer payload) throws IOException, SignatureNotFoundException {
        put(apkFile, blockId, payload, false);
    }

    public static void put(File apkFile, int blockId, ByteBuffer payload, boolean enableTemp) throws IOException, SignatureNotFoundException {
        // A single id becomes a one-entry map so the shared putAll path does all the work.
        Map<Integer, ByteBuffer> payloads = new HashMap<>();
        payloads.put(blockId, payload);
        putAll(apkFile, payloads, enableTemp);
    }

    public static void putAll(File apkFile, Map<Integer, ByteBuffer> payloads) throws IOException, SignatureNotFoundException {
        putAll(apkFile, payloads, false);
    }

    public static void putAll(File apkFile, final Map<Integer, ByteBuffer> payloads, boolean enableTemp) throws IOException, SignatureNotFoundException {
        PayloadWriter.handleApkSigningBlock(apkFile, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues) {

                // An id already present has its value replaced and new ids are added; a null or
                // empty map keeps the existing payloads, yet the block is still rewritten.
                if (payloads != null && !payloads.isEmpty()) {
                    idValues.putAll(payloads);
                }

                // The block is rebuilt from the merged map, so pair order follows the iteration
                // order of idValues.
                ApkSigningBlock currentApkSigningBlock = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : idValues.entrySet()) {
                    currentApkSigningBlock.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                }
                return currentApkSigningBlock;
            }
        }, enableTemp);
    }

    public static void remove(File apkFile, int blockId) throws IOException, SignatureNotFoundException {
        remove(apkFile, blockId, false);
    }

    public static void remove(File apkFile, final int id, boolean enableTemp) throws IOException, SignatureNotFoundException {
        PayloadWriter.handleApkSigningBlock(apkFile, new ApkSigningBlockHandler() {
            @Override
            public ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues) {
                ApkSigningBlock currentApkSigningBlock = new ApkSigningBlock();
                for (Map.Entry<Integer, ByteBuffer> entry : idValues.entrySet()) {
                    // Every pair except the one with the given id is copied; an absent id leaves
                    // the payload set as it was.
                    if (entry.getKey() != id) {
                        currentApkSigningBlock.addPayload(new ApkSigningPayload(entry.getKey(), entry.getValue()));
                    }
                }
                return currentApkSigningBlock;
            }
        }, enableTemp);
    }

    static void handleApkSigningBlock(File apkFile, ApkSigningBlockHandler apkSigningBlockHandler, boolean enableTemp) throws IOException, SignatureNotFoundException {
        RandomAccessFile apk = null;
        FileChannel fileChannel = null;
        long endOfCentralDirOffset;
        long apkSigningBlockOffset;
        long centralDirOffset;

        ByteBuffer apkSigningBlock;

        byte[] centralDir = null;
        File centralDirFile = null;

        try {
            apk = new RandomAccessFile(apkFile, "rw");
            fileChannel = apk.getChannel();
            // Holds the ZIP comment length from ApkUtil, used at the end to count back from the
            // file's end to the central directory offset field.
            endOfCentralDirOffset = ApkUtil.getCommentLength(fileChannel);
            centralDirOffset = ApkUtil.findCentralDirStartOffset(fileChannel, endOfCentralDirOffset);
            // The pair gives the signing block's bytes and its start offset in the file.
            Pair<ByteBuffer, Long> apkSigningBlockAndOffsetPair = ApkUtil.findApkSigningBlock(fileChannel, centralDirOffset);
            apkSigningBlock = apkSigningBlockAndOffsetPair.getFirst();
            apkSigningBlockOffset = apkSigningBlockAndOffsetPair.getSecond();
            Map<Integer, ByteBuffer> idValues = ApkUtil.findIdValues(apkSigningBlock);

            // 1896449818 is the APK Signature Scheme v2 block id
            ByteBuffer apkSignatureSchemeV2BlockValue = idValues.get(1896449818);
            // Without a v2 signature entry nothing is written and the call fails with IOException.
            if (apkSignatureSchemeV2BlockValue == null) {
                throw new IOException("No APK Signature Scheme v2 block in APK Signing Block");
            }

            // 1114793335 is the padding block id
            boolean hasPadding = idValues.remove(1114793335) != null;
            ApkSigningBlock currentApkSigningBlock = apkSigningBlockHandler.handle(idValues);

            if (hasPadding) {
                // Sums the size of every pair, then adds 8 for the leading size field and 8 + 16
                // for the trailing size field and the magic, giving the whole block length.
                int size = 0;
                for (ApkSigningPayload payload : currentApkSigningBlock.getPayloads()) {
                    size += payload.getTotalSize();
                }
                size += 8;
                size += 8 + 16;
                if (size % 4096 != 0) {
                    size %= 4096;
                    // 4084 is 4096 less the 12 bytes of the padding pair's own length and id
                    // fields, so the block length becomes a multiple of 4096. Example: 1000 gives
                    // 3084 bytes of padding, a 3096-byte pair, 4096 in total.
                    int paddingBlockSize = 4084 - size;
                    if (paddingBlockSize < 0) {
                        // Example: a remainder of 4090 gives -6, which becomes 4090, so the block
                        // rounds up to 8192 instead.
                        paddingBlockSize = 4096 + paddingBlockSize;
                    }
                    ByteBuffer byteBuffer = ByteBuffer.allocate(paddingBlockSize).order(ByteOrder.LITTLE_ENDIAN);
                    currentApkSigningBlock.addPayload(new ApkSigningPayload(1114793335, byteBuffer));
                }
            }

            // A zero offset for either part stops here before any write, leaving the file
            // unchanged.
            if (apkSigningBlockOffset == 0 || centralDirOffset == 0) {
                return;
            }
            // Everything from the central directory to the end of the file, the end record
            // included, is saved first because the new block may overwrite it.
            apk.seek(centralDirOffset);

            if (enableTemp) {
                // The temporary file gets a random UUID name in the APK's own folder and is
                // deleted once copied back.
                centralDirFile = new File(apkFile.getParent(), UUID.randomUUID().toString());
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(centralDirFile);
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = apk.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } else {
                // The in-memory copy is sized from the current file length, so that tail must fit
                // in one int-sized array.
                centralDir = new byte[(int) (fileChannel.size() - centralDirOffset)];
                apk.read(centralDir);
            }

            // The channel and the RandomAccessFile share one file pointer, so the block is written
            // over the old one from its start.
            fileChannel.position(apkSigningBlockOffset);
            // length is the byte count the new block took, needed below for the new central
            // directory offset.
            long length = currentApkSigningBlock.writeApkSigningBlock(apk);

            if (enableTemp) {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(centralDirFile);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        apk.write(buffer, 0, len);
                    }
                } finally {
                    if (in != null) {
                        in.close();
                    }
                    centralDirFile.delete();
                }
            } else {
                apk.write(centralDir);
            }

            long position = apk.getFilePointer();
            // Truncating drops leftover bytes when the new block is shorter than the old one.
            apk.setLength(position);
            // The end record ends with the 4-byte central directory offset, the 2-byte comment
            // length and the comment, so stepping back by those lands on the offset.
            long offset = fileChannel.size() - endOfCentralDirOffset - 2 - 4;
            apk.seek(offset);
            ByteBuffer eocd = ByteBuffer.allocate(4);
            eocd.order(ByteOrder.LITTLE_ENDIAN);
            // The offset moves by the change in block size. Example: block at 5000, central
            // directory at 6000, length 1192 gives 1192 + 6000 + 8 - 1000 = 6200.
            eocd.putInt((int) (length + centralDirOffset + 8 - (centralDirOffset - apkSigningBlockOffset)));
            eocd.flip();
            apk.write(eocd.array());
        } finally {
            // The channel and file are closed on every path, the early return and thrown
            // exceptions included.
            if (fileChannel != null) {
                fileChannel.close();
            }
            if (apk != null) {
                apk.close();
            }
        }
    }

    /**
     * Callback given the existing pairs minus padding; it returns the complete new block, so any
     * pair it leaves out is dropped from the APK.
     */
    interface ApkSigningBlockHandler {
        ApkSigningBlock handle(Map<Integer, ByteBuffer> idValues);
    }

}
