/*
 * Edits an APK in place. It reads the end record's comment length, the central directory offset
 * and the signing block, then rebuilds the block's id-value pairs. The new block is written where
 * the old one began, followed by the saved central directory and end record, whose offset field is
 * patched to the new position.
 */
package com.xiaomi.gamecenter.channel.frs;

import com.xiaomi.gamecenter.channel.st.EocdLocation;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Map;

/** Rewrites an APK's signing block with a pair added or removed, moving the central directory after it. */
public final class SigningBlockUpdater {

    /** add: the block holds the pair (an empty value when it had none); else the pair is removed. */
    public static void update(File apk, int pairId, boolean add) throws ApkSigningBlockException, IOException {
        RandomAccessFile raf = new RandomAccessFile(apk, "rw");
        try {
            FileChannel channel = raf.getChannel();
            long commentLength = ApkSigningBlock.findEocdCommentLength(channel);
            long centralDirOffset = ApkSigningBlock.readCentralDirOffset(channel, commentLength);
            EocdLocation location = ApkSigningBlock.readSigningBlock(channel, centralDirOffset);
            long blockOffset = (Long) location.getSecond();
            Map<Integer, ByteBuffer> pairs = ApkSigningBlock.parsePairs((ByteBuffer) location.getFirst());
            ApkSigningBlock block = new ApkSigningBlock();
            for (Map.Entry<Integer, ByteBuffer> pair : pairs.entrySet()) {
                // When adding, every pair is kept, so an existing pairId keeps its value; when
                // removing, only the pair with pairId is dropped.
                if (pair.getKey() != pairId || add) {
                    block.addEntry(new ApkSigningEntry(pair.getKey(), pair.getValue()));
                }
            }
            if (add && !pairs.containsKey(pairId)) {
                block.addEntry(new ApkSigningEntry(pairId, ByteBuffer.allocate(0).order(ByteOrder.LITTLE_ENDIAN)));
            }
            // Saves everything from the central directory to the end of the file before truncating
            // at the block start, so a shorter new block leaves no stale bytes behind. This tail
            // must fit in one int-sized array.
            byte[] rest = new byte[(int) (raf.length() - centralDirOffset)];
            raf.seek(centralDirOffset);
            raf.readFully(rest);
            raf.setLength(blockOffset);
            raf.seek(blockOffset);
            block.writeTo(raf);
            long newCentralDirOffset = raf.getFilePointer();
            // The end record is 22 bytes plus its comment, and its central directory offset field
            // starts 16 bytes in, which is commentLength + 6 bytes from the end. With no comment
            // it sits at rest.length - 6.
            ByteBuffer.wrap(rest).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt((int) (rest.length - commentLength - 6), (int) newCentralDirOffset);
            raf.write(rest);
        } finally {
            raf.close();
        }
    }
}
