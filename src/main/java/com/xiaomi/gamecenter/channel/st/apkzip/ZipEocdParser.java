/*
 * Reads the fields of a ZIP end record from a buffer positioned at the record's start, and checks
 * the file for a ZIP64 locator just before the record.
 */
package com.xiaomi.gamecenter.channel.st.apkzip;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads the fields of a ZIP end-of-central-directory record (little-endian). */
public final class ZipEocdParser {
    private static final int ZIP64_LOCATOR_SIGNATURE = 0x07064b50;
    private static final int ZIP64_LOCATOR_SIZE = 20;

    /** True when a ZIP64 end-of-central-directory locator stands right before the record. */
    public static boolean hasTrailerAt(RandomAccessFile raf, long eocdOffset) throws IOException {
        long locatorOffset = eocdOffset - ZIP64_LOCATOR_SIZE;
        if (locatorOffset < 0) {
            return false;
        }
        raf.seek(locatorOffset);
        // RandomAccessFile.readInt is big-endian, so reverseBytes turns it into the little-endian
        // value that ZIP stores.
        return Integer.reverseBytes(raf.readInt()) == ZIP64_LOCATOR_SIGNATURE;
    }

    public static boolean isTruncated(RandomAccessFile raf, long eocdOffset) throws IOException {
        return hasTrailerAt(raf, eocdOffset);
    }

    public static long centralDirOffset(ByteBuffer eocd) {
        // Offset 16 of the record holds the central directory's offset; offset 12 holds its size.
        return readUnsignedIntAt(eocd, 16);
    }

    public static long centralDirSize(ByteBuffer eocd) {
        return readUnsignedIntAt(eocd, 12);
    }

    public static int readUnsignedShortAt(ByteBuffer buffer, int offset) {
        // Offsets count from the buffer's position. The little-endian duplicate leaves the
        // caller's byte order and position alone, and the mask keeps the value unsigned.
        return buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).getShort(buffer.position() + offset) & 0xffff;
    }

    private static long readUnsignedIntAt(ByteBuffer buffer, int offset) {
        // The mask widens the value without sign, so bytes ff ff ff ff read as 4294967295, not -1.
        return buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN).getInt(buffer.position() + offset) & 0xffffffffL;
    }
}
