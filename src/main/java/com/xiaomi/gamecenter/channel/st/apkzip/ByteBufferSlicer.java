/*
 * Scans the tail of a ZIP file for its end-of-central-directory record, and hands out
 * little-endian views of buffers that share the buffer's bytes.
 */
package com.xiaomi.gamecenter.channel.st.apkzip;

import com.xiaomi.gamecenter.channel.st.EocdLocation;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Finds a ZIP's end-of-central-directory record and slices little-endian buffers. */
public final class ByteBufferSlicer {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;

    /** The end-of-central-directory record (with its comment) and its offset; a file without one is refused. */
    public static EocdLocation locate(RandomAccessFile raf) throws IOException, ZipFormatException {
        long size = raf.length();
        if (size < EOCD_MIN_SIZE) {
            throw new ZipFormatException("not a ZIP: " + size + " bytes");
        }
        // A ZIP comment is at most 65535 bytes, so only the last 22 + 65535 bytes, or the whole
        // file if it is smaller, can hold the record.
        int maxComment = (int) Math.min(0xffff, size - EOCD_MIN_SIZE);
        ByteBuffer tail = ByteBuffer.allocate(maxComment + EOCD_MIN_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        long tailOffset = size - tail.capacity();
        raf.seek(tailOffset);
        raf.readFully(tail.array());
        // Tries comment lengths from 0 up, which means record starts from the file end backwards.
        // A start is accepted only when the signature matches and the comment-length field at
        // offset 20 equals the bytes that follow; this rejects signature bytes sitting inside a
        // comment. Example: a 32-byte file with a 10-byte comment is read whole and matches at
        // recordStart 0 when commentLength is 10.
        for (int commentLength = 0; commentLength <= maxComment; commentLength++) {
            int recordStart = tail.capacity() - EOCD_MIN_SIZE - commentLength;
            if (tail.getInt(recordStart) == EOCD_SIGNATURE
                    && (tail.getShort(recordStart + 20) & 0xffff) == commentLength) {
                tail.position(recordStart);
                // The slice runs from the record to the end of the file, so the comment is
                // included; its file offset is tailOffset + recordStart.
                ByteBuffer eocd = tail.slice().order(ByteOrder.LITTLE_ENDIAN);
                return EocdLocation.of(eocd, Long.valueOf(tailOffset + recordStart));
            }
        }
        throw new ZipFormatException("no ZIP end of central directory record");
    }

    /** The next size bytes of the buffer; the buffer's position moves past them. */
    public static ByteBuffer slice(ByteBuffer buffer, int size) {
        if (size < 0) {
            throw new IllegalArgumentException("size: " + size);
        }
        int limit = buffer.limit();
        int end = buffer.position() + size;
        // end < position catches int overflow of position + size.
        if (end < buffer.position() || end > limit) {
            throw new BufferUnderflowException();
        }
        // The limit is narrowed only to cut the slice, and finally restores it even if slicing
        // throws.
        buffer.limit(end);
        try {
            ByteBuffer slice = buffer.slice().order(buffer.order());
            buffer.position(end);
            return slice;
        } finally {
            buffer.limit(limit);
        }
    }

    /** Bytes start..end of the buffer, its position and limit left as they were. */
    public static ByteBuffer slice(ByteBuffer buffer, int start, int end) {
        if (start < 0 || end < start || end > buffer.capacity()) {
            throw new IllegalArgumentException("range: " + start + ".." + end);
        }
        // A duplicate is used so the source's position and limit stay as they were. The bounds
        // above are checked against capacity, not limit.
        ByteBuffer copy = buffer.duplicate();
        copy.limit(end);
        copy.position(start);
        return copy.slice().order(buffer.order());
    }
}
