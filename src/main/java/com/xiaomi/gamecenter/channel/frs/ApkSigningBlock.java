/*
 * Locates, parses and writes the signing block that sits directly before a ZIP central directory.
 * A reader calls findEocdCommentLength, passes that length to readCentralDirOffset, then passes
 * the offset to readSigningBlock, which reads and checks the whole block. parsePairs splits such a
 * block buffer into its ID-value pairs in file order. On the instance side, ApkSigningEntry
 * objects are collected and writeTo serialises them with the same size fields and magic footer
 * that readSigningBlock checks.
 */
package com.xiaomi.gamecenter.channel.frs;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.DataOutput;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApkSigningBlock {
    /**
     * Entries in the order writeTo emits them.
     */
    private final List<ApkSigningEntry> entries = new ArrayList();

    /**
     * Scans backwards for the end-of-central-directory record whose comment length
     * matches its distance from the end of the file, and returns that comment length.
     */
    public static long findEocdCommentLength(FileChannel fileChannel) throws IOException {
        long size = fileChannel.size();
        // The record itself takes 22 bytes, so shorter files are rejected at once.
        if (size < 22) {
            throw new IOException(ByteStringDecoder.decode(new byte[0], 123));
        }
        int i;
        long maxOffset = size - 22;
        // The comment length field is two bytes, so no record starts more than 65535 bytes before
        // maxOffset; the scan also stops at the file start.
        long min = Math.min(maxOffset, 65535);
        for (i = 0; ((long) i) <= min; i++) {
            // i is the candidate comment length: in a 1000-byte file with a 10-byte comment,
            // maxOffset is 978 and the record is found at i = 10, offset 968.
            long recordOffset = maxOffset - ((long) i);
            ByteBuffer signatureBuffer = ByteBuffer.allocate(4);
            fileChannel.position(recordOffset);
            fileChannel.read(signatureBuffer);
            signatureBuffer.order(ByteOrder.LITTLE_ENDIAN);
            if (signatureBuffer.getInt(0) == 101010256) {
                ByteBuffer commentLengthBuffer = ByteBuffer.allocate(2);
                fileChannel.position(20 + recordOffset);
                fileChannel.read(commentLengthBuffer);
                commentLengthBuffer.order(ByteOrder.LITTLE_ENDIAN);
                short commentLength = commentLengthBuffer.getShort(0);
                // A signature that happens to appear inside comment bytes is skipped unless its
                // stored length equals its distance i from the end.
                if (commentLength == i) {
                    return commentLength;
                }
            }
        }
        throw new IOException(StringDecoder2.decode(new byte[0], 193));
    }

    public static long readCentralDirOffset(FileChannel fileChannel, long commentLength) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The offset is the last four bytes of the 22-byte record before the comment: size 1000
        // and comment 10 give position 984, which is 16 bytes into a record at 968.
        fileChannel.position((fileChannel.size() - commentLength) - 6);
        fileChannel.read(buffer);
        return (long) buffer.getInt(0);
    }

    /**
     * Returns a view of the next size bytes that shares content and byte order with the input, and
     * moves the input's position past them.
     */
    private static ByteBuffer sliceBuffer(ByteBuffer byteBuffer, int size) {
        if (size < 0) {
            throw new IllegalArgumentException(new StringBuilder(ByteStringDecoder.decode(new byte[0], 242)).append(size).toString());
        }
        int limit = byteBuffer.limit();
        int position = byteBuffer.position();
        int end = position + size;
        // end < position catches int overflow of position + size.
        if (end < position || end > limit) {
            throw new BufferUnderflowException();
        }
        try {
            byteBuffer.limit(end);
            ByteBuffer slice = byteBuffer.slice();
            slice.order(byteBuffer.order());
            byteBuffer.position(end);
            return slice;
        } finally {
            // The original limit is restored even if slicing throws, so the caller's buffer keeps
            // its bounds.
            byteBuffer.limit(limit);
        }
    }

    /**
     * Returns a view of bytes from index 8 up to end, leaving the caller's position and limit as
     * they were.
     */
    private static ByteBuffer sliceIdValues(ByteBuffer byteBuffer, int start, int end) {
        if (end < 8) {
            throw new IllegalArgumentException(new StringBuilder(ByteStringDecoder.decode(new byte[0], 53)).append(end).append(StringDecoder2.decode(new byte[0], 196)).toString());
        }
        int capacity = byteBuffer.capacity();
        if (end > byteBuffer.capacity()) {
            throw new IllegalArgumentException(new StringBuilder(ByteStringDecoder.decode(new byte[0], 192)).append(end).append(StringDecoder2.decode(new byte[0], 68)).append(capacity).toString());
        }
        int limit = byteBuffer.limit();
        int position = byteBuffer.position();
        try {
            // Position goes to 0 before the limit is lowered, because lowering a limit below the
            // position moves the position.
            byteBuffer.position(0);
            byteBuffer.limit(end);
            byteBuffer.position(8);
            ByteBuffer slice = byteBuffer.slice();
            slice.order(byteBuffer.order());
            return slice;
        } finally {
            byteBuffer.position(0);
            byteBuffer.limit(limit);
            byteBuffer.position(position);
        }
    }

    public static Map<Integer, ByteBuffer> parsePairs(ByteBuffer byteBuffer) throws ApkSigningBlockException {
        if (byteBuffer.order() == ByteOrder.LITTLE_ENDIAN) {
            // The pairs lie between the 8-byte leading size and the 24-byte footer: in a 100-byte
            // block they span indices 8 to 76, 68 bytes.
            ByteBuffer idValues = sliceIdValues(byteBuffer, 8, byteBuffer.capacity() - 24);
            Map<Integer, ByteBuffer> linkedHashMap = new LinkedHashMap();
            int entryCount = 0;
            while (idValues.hasRemaining()) {
                entryCount++;
                if (idValues.remaining() >= 8) {
                    long pairLength = idValues.getLong();
                    // A pair length counts the 4-byte ID plus the value, so it must be at least 4
                    // and fit in an int.
                    if (pairLength < 4 || pairLength > Integer.MAX_VALUE) {
                        throw new ApkSigningBlockException(new StringBuilder(ByteStringDecoder.decode(new byte[0], 80)).append(entryCount).append(StringDecoder2.decode(new byte[0], 193)).append(pairLength).toString());
                    }
                    int length = (int) pairLength;
                    // nextPosition is taken before the ID is read, because the length starts
                    // counting at the ID.
                    int nextPosition = idValues.position() + length;
                    if (length > idValues.remaining()) {
                        throw new ApkSigningBlockException(new StringBuilder(ByteStringDecoder.decode(new byte[0], 36)).append(entryCount).append(ByteStringDecoder.decode(new byte[0], 253)).append(length).append(StringDecoder2.decode(new byte[0], 132)).append(idValues.remaining()).toString());
                    }
                    Integer id = Integer.valueOf(idValues.getInt());
                    // Values are views into the block, not copies; a repeated ID overwrites the
                    // earlier value but keeps its first place in the LinkedHashMap.
                    linkedHashMap.put(id, sliceBuffer(idValues, length - 4));
                    idValues.position(nextPosition);
                } else {
                    throw new ApkSigningBlockException(new StringBuilder(StringDecoder2.decode(new byte[0], 73)).append(entryCount).toString());
                }
            }
            return linkedHashMap;
        }
        throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[0], 45));
    }

    public static com.xiaomi.gamecenter.channel.st.EocdLocation readSigningBlock(FileChannel fileChannel, long centralDirOffset) throws ApkSigningBlockException, IOException {
        // The 8-byte leading size plus the 24-byte footer need at least 32 bytes before the
        // central directory.
        if (centralDirOffset >= 32) {
            // The 24-byte footer directly before the central directory holds the block size
            // followed by two magic longs.
            fileChannel.position(centralDirOffset - 24);
            ByteBuffer footer = ByteBuffer.allocate(24);
            fileChannel.read(footer);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            if (footer.getLong(8) != 2334950737559900225L || footer.getLong(16) != 3617552046287187010L) {
                throw new ApkSigningBlockException(ByteStringDecoder.decode(new byte[0], 170));
            } else if (footer.getLong(0) < ((long) footer.capacity()) || footer.getLong(0) > 2147483639L) {
                throw new ApkSigningBlockException(new StringBuilder(StringDecoder2.decode(new byte[0], 198)).append(footer.getLong(0)).toString());
            } else {
                long blockSize = footer.getLong(0);
                // The stored size leaves out the leading 8-byte field: blockSize 4096 with central
                // directory offset 100000 puts the block at 100000 - 4104 = 95896.
                int totalSize = (int) (8 + blockSize);
                long blockOffset = centralDirOffset - totalSize;
                if (blockOffset < 0) {
                    throw new ApkSigningBlockException(new StringBuilder(StringDecoder2.decode(new byte[0], 103)).append(blockOffset).toString());
                }
                fileChannel.position(blockOffset);
                ByteBuffer block = ByteBuffer.allocate(totalSize);
                fileChannel.read(block);
                block.order(ByteOrder.LITTLE_ENDIAN);
                long headerSize = block.getLong(0);
                // Both copies of the size must agree before the buffer and its file offset are
                // handed back.
                if (headerSize == blockSize) {
                    return com.xiaomi.gamecenter.channel.st.EocdLocation.of(block, Long.valueOf(blockOffset));
                }
                throw new ApkSigningBlockException(new StringBuilder(StringDecoder2.decode(new byte[0], 231)).append(headerSize).append(StringDecoder2.decode(new byte[0], 47)).append(blockSize).toString());
            }
        }
        throw new ApkSigningBlockException(new StringBuilder(ByteStringDecoder.decode(new byte[0], 216)).append(centralDirOffset).toString());
    }

    public long writeTo(DataOutput dataOutput) throws IOException {
        // 24 covers the footer and each entry adds 12 for its 8-byte length and 4-byte ID; one
        // 10-byte value gives 46, and 54 bytes are written, which is the 8 + blockSize
        // readSigningBlock expects.
        long blockSize = 24;
        for (int i = 0; i < this.entries.size(); i++) {
            blockSize += (long) (this.entries.get(i).getValue().length + 12);
        }
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(blockSize);
        buffer.flip();
        dataOutput.write(buffer.array());
        for (int index = 0; index < this.entries.size(); index++) {
            ApkSigningEntry apkSigningEntry = this.entries.get(index);
            byte[] value = apkSigningEntry.getValue();
            ByteBuffer entryBuffer = ByteBuffer.allocate(8);
            entryBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The pair length is the value plus 4 for the ID, matching the check in parsePairs.
            entryBuffer.putLong((long) (value.length + 4));
            entryBuffer.flip();
            dataOutput.write(entryBuffer.array());
            entryBuffer = ByteBuffer.allocate(4);
            entryBuffer.order(ByteOrder.LITTLE_ENDIAN);
            entryBuffer.putInt(apkSigningEntry.getId());
            entryBuffer.flip();
            dataOutput.write(entryBuffer.array());
            dataOutput.write(value);
        }
        // The size is repeated ahead of the two magic longs to form the footer readSigningBlock
        // looks for.
        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(blockSize);
        buffer.flip();
        dataOutput.write(buffer.array());
        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(2334950737559900225L);
        buffer.flip();
        dataOutput.write(buffer.array());
        buffer = ByteBuffer.allocate(8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(3617552046287187010L);
        buffer.flip();
        dataOutput.write(buffer.array());
        // The result is the size field, 8 less than the number of bytes written.
        return blockSize;
    }

    public List<ApkSigningEntry> getEntries() {
        // The live list is returned, so changes made through it change what writeTo emits.
        return this.entries;
    }

    public void addEntry(ApkSigningEntry apkSigningEntry) {
        this.entries.add(apkSigningEntry);
    }
}
