/*
 * Computes a message digest of an APK file as it would read if one ID-value pair were removed from
 * its signing block, without writing a new file. computeDigest finds the ZIP
 * end-of-central-directory (EOCD) record and checks that the central directory sits right after a
 * signing block whose footer carries the two magic longs. It then loads that block.
 * parseIdValuePairs splits the block into its pairs and buildSigningBlock re-encodes the pairs
 * that remain. A streaming loop then feeds the digest the original prefix, the rebuilt block, the
 * central directory, and an EOCD whose central-directory offset is shifted by the change in block
 * size.
 */
package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.apkzip.ByteBufferSlicer;
import com.xiaomi.gamecenter.channel.st.apkzip.ZipEocdParser;
import app.device.HashUtils;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ApkDigester {
    private final ByteBuffer prefixBytes;
    private final ByteBuffer eocdBytes;
    private final long eocdOffset;
    private final long signingBlockOffset;
    private final long centralDirOffset;
    /**
     * The two halves of the 16-byte magic that must end the signing block, read as little-endian
     * longs at footer offsets 8 and 16.
     */
    private static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    /**
     * Pair id whose absence makes computeDigest throw.
     */
    private static final int REQUIRED_PAIR_ID = -262969152;
    /**
     * Pair id left out of the rebuilt block; a block without it makes computeDigest return null.
     */
    private static final int STRIPPED_PAIR_ID = 1296648281;

    public ApkDigester(ByteBuffer prefixBytes, long signingBlockOffset, long centralDirOffset, long eocdOffset, ByteBuffer eocdBytes) {
        this.prefixBytes = prefixBytes;
        this.signingBlockOffset = signingBlockOffset;
        this.centralDirOffset = centralDirOffset;
        this.eocdOffset = eocdOffset;
        this.eocdBytes = eocdBytes;
    }

    /**
     * Returns null when the file does not exist or the block lacks the STRIPPED_PAIR_ID pair;
     * otherwise returns the digest, under the named algorithm, encoded by HashUtils. Throws
     * ApkSignatureException when the ZIP layout or the block is inconsistent.
     */
    public static String computeDigest(String apkFile, String algorithm)
            throws com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException, IOException, NoSuchAlgorithmException {
        File apk = new File(apkFile);
        if (!apk.exists()) {
            return null;
        }
        byte[] bytes = new byte[0];
        RandomAccessFile input = new RandomAccessFile(apk, ByteStringDecoder.decode(bytes, 142));
        try {
            EocdLocation eocd = ByteBufferSlicer.locate(input);
            ByteBuffer zipEOCDBytes = (ByteBuffer) eocd.getBuffer();
            long zipEOCDOffset = (Long) eocd.getOffset();
            if (ZipEocdParser.isTruncated(input, zipEOCDOffset)) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        ByteStringDecoder.decode(new byte[] {}, 221));
            }
            long centralDirOffset = ZipEocdParser.centralDirOffset(zipEOCDBytes);
            if (centralDirOffset > zipEOCDOffset) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        ByteStringDecoder.decode(new byte[] {},
                                219) + centralDirOffset + StringDecoder2.decode(new byte[] {}, 115) + zipEOCDOffset);
            }
            long centralDirSize = ZipEocdParser.centralDirSize(zipEOCDBytes);
            // The central directory must end exactly where the EOCD starts; for example, offset
            // 1000 with size 200 needs the EOCD at 1200.
            if (centralDirOffset + centralDirSize != zipEOCDOffset) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        StringDecoder2.decode(new byte[] {}, 232));
            }
            // The smallest block is its 8-byte leading size field plus the 24-byte footer, so at
            // least 32 bytes must precede the central directory.
            if (centralDirOffset < 32) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        StringDecoder2.decode(new byte[] {},
                                175) + centralDirOffset);
            }
            ByteBuffer footer = ByteBuffer.allocate(24);
            footer.order(ByteOrder.LITTLE_ENDIAN);
            // The last 24 bytes before the central directory are the block footer: an 8-byte size,
            // then 16 bytes of magic.
            input.seek(centralDirOffset - footer.capacity());
            input.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
            if (footer.getLong(8) != APK_SIG_BLOCK_MAGIC_LO || footer.getLong(16) != APK_SIG_BLOCK_MAGIC_HI) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        ByteStringDecoder.decode(new byte[] {}, 64));
            }

            long signingBlockSize = footer.getLong(0);
            // The size counts everything after the leading size field, so it is at least the
            // footer's 24 bytes; the upper bound keeps size + 8 within int range for the cast and
            // allocation below.
            if (signingBlockSize < footer.capacity() || signingBlockSize > 2147483639) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        ByteStringDecoder.decode(new byte[] {},
                                189) + signingBlockSize);
            }
            int totalSize = (int) (signingBlockSize + 8);
            // Example: central directory at 5000 and size 1000 give a 1008-byte block starting at
            // 3992.
            long signingBlockStartOffset = centralDirOffset - totalSize;
            if (signingBlockStartOffset < 0) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        StringDecoder2.decode(new byte[] {},
                                111) + signingBlockStartOffset);
            }
            ByteBuffer signingBlock = ByteBuffer.allocate(totalSize);
            signingBlock.order(ByteOrder.LITTLE_ENDIAN);
            input.seek(signingBlockStartOffset);
            input.readFully(signingBlock.array(), signingBlock.arrayOffset(), signingBlock.capacity());
            long signingBlockSize2 = signingBlock.getLong(0);
            // The size field at the block start must match the one in the footer.
            if (signingBlockSize2 != signingBlockSize) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        StringDecoder2.decode(new byte[] {}, 26)
                                + signingBlockSize2 + ByteStringDecoder.decode(new byte[] {}, 42) + signingBlockSize);
            }

            EocdLocation signingBlockLoc = EocdLocation.of(signingBlock,
                    signingBlockStartOffset);
            final EocdLocation centralDirLoc = EocdLocation
                    .of(readBytes(input, centralDirOffset, (int) (zipEOCDOffset - centralDirOffset)), centralDirOffset);
            // The prefix runs from 0 up to the block start, so its length is the block's offset.
            EocdLocation prefixLoc = EocdLocation.of(readBytes(input, 0L, (int) ((Long) signingBlockLoc.getOffset()).longValue()), 0L);
            ChannelTrailer trailer = new ChannelTrailer();
            trailer.prefixSection = prefixLoc;
            trailer.signingBlockSection = signingBlockLoc;
            trailer.centralDirSection = centralDirLoc;
            trailer.eocdSection = eocd;

            Map<Integer, ByteBuffer> idValues = parseIdValuePairs((ByteBuffer) signingBlockLoc.getBuffer());
            if (!idValues.containsKey(REQUIRED_PAIR_ID)) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(StringDecoder2.decode(new byte[] {},
                        222));
            }
            if (!idValues.containsKey(STRIPPED_PAIR_ID)) {
                return null;
            }
            idValues.remove(STRIPPED_PAIR_ID);

            final ByteBuffer newBlockSigData = buildSigningBlock(idValues);
            byte[] blockData = newBlockSigData.array();

            // zipPrefixSize is where the original block begins, and block1Size is its full length
            // including the leading size field. eocdOffset points 16 bytes into the EOCD record,
            // at the 4-byte central directory offset field that has to be rewritten.
            final int zipPrefixSize = ((ByteBuffer) trailer.prefixSection.getBuffer()).remaining();
            final long block1Size = ((ByteBuffer) trailer.signingBlockSection.getBuffer()).remaining();
            final long block2Offset = (Long) trailer.centralDirSection.getOffset();
            int eocdOffset = (int) ((Long) trailer.eocdSection.getOffset()).longValue() + 16;

            // A second handle reads the whole file from the start in chunks of at most 8192 bytes.
            RandomAccessFile apkIn = new RandomAccessFile(apkFile, StringDecoder2.decode(new byte[] {}, 198));
            byte[] buffer = new byte[8192];
            int read;
            long apkLength = apkIn.length();
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            int offset = 0;
            boolean secondAdded = false;
            boolean thirdAddedSize = false;
            boolean firstChunkAdded = false;
            boolean lastChunkAdded = false;
            // offset tracks the position in the original file rather than the count of hashed
            // bytes, so the jumps over the old block and the EOCD field keep it in step with
            // apkIn's file pointer.
            while (offset < apkLength) {
                // Runs once, right after the prefix is hashed: the rebuilt block replaces the
                // original, and seeking to the central directory while adding block1Size skips the
                // old block.
                if (secondAdded && !lastChunkAdded) {
                    // BLOCK2 begin
                    messageDigest.update(blockData);
                    apkIn.seek(block2Offset);
                    offset += block1Size;
                    lastChunkAdded = true;
                }
                // Runs once, right after the bytes up to the field are hashed. Example: central
                // directory at 100000, old block 4096 bytes and new block 3072 bytes give 98976,
                // hashed as four little-endian bytes in place of the file's four.
                if (firstChunkAdded && !thirdAddedSize) {
                    // patched central directory offset in EOCD
                    long block2Offset2 = (Long) trailer.centralDirSection.getOffset() - (block1Size - newBlockSigData.remaining());
                    read = (int) block2Offset2;
                    byte[] b = new byte[] { (byte) read, (byte) (read >> 8), (byte) (read >> 16), (byte) (read >>> 24) };
                    messageDigest.update(b);
                    apkIn.skipBytes(4);
                    offset += 4;
                    thirdAddedSize = true;
                }

                int availableBytes;
                // Caps a chunk so that it stops exactly at the end of the prefix, and later at the
                // EOCD field, so the next iteration can insert its replacement. availableBytes is
                // 0 when offset already sits on the boundary; a zero-length read then returns 0
                // and the loop goes on.
                if (!secondAdded && offset + 8192 > zipPrefixSize) {
                    secondAdded = true;
                    availableBytes = zipPrefixSize - offset;
                } else if (!firstChunkAdded && offset + 8192 > eocdOffset) {
                    firstChunkAdded = true;
                    availableBytes = eocdOffset - offset;
                } else {
                    long chunkSize = apkLength - offset;
                    if (chunkSize > 8192L) {
                        chunkSize = 8192L;
                    }
                    availableBytes = (int) chunkSize;
                }

                read = apkIn.read(buffer, 0, availableBytes);
                // A short read is handled: offset advances by what was read and the next iteration
                // asks again.
                if (read == -1)
                    break; // EOF
                offset += read;
                messageDigest.update(buffer, 0, read);
            }

            apkIn.close();

            return HashUtils.encode(messageDigest.digest());
        } finally {
            input.close();
        }
    }

    /**
     * Reads exactly size bytes at offset into a little-endian buffer; readFully throws
     * EOFException if the file ends first.
     */
    private static ByteBuffer readBytes(RandomAccessFile input, long offset, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        input.seek(offset);
        input.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        return buffer;
    }

    /**
     * Encodes the pairs in map order as a block: a size field, then each pair as an 8-byte length,
     * a 4-byte id and the value, then the size again and the magic. The size excludes the leading
     * field, so the buffer is resultSize + 8. For example, one 100-byte value gives resultSize 24
     * + 112 = 136 and a 144-byte buffer. Rejects a null or empty map.
     */
    private static ByteBuffer buildSigningBlock(Map<Integer, ByteBuffer> idValues) {
        if (idValues == null || idValues.isEmpty()) {
            throw new RuntimeException(ByteStringDecoder.decode(new byte[] {}, 243));
        }

        long resultSize = 8 + 16; // size field + magic
        for (Map.Entry<Integer, ByteBuffer> pair : idValues.entrySet()) {
            resultSize += 8 + 4 + pair.getValue().remaining(); // Pair: SIZE + ID + VALUE;
        }
        ByteBuffer result = ByteBuffer.allocate((int) (resultSize + 8));
        result.order(ByteOrder.LITTLE_ENDIAN);

        result.putLong(resultSize);
        for (Map.Entry<Integer, ByteBuffer> pair : idValues.entrySet()) {
            ByteBuffer value = pair.getValue();
            result.putLong(4 + value.remaining()); // pair size
            result.putInt(pair.getKey());
            // Copies from the backing array without moving value's position.
            result.put(value.array(), value.arrayOffset() + value.position(), value.remaining());
        }
        result.putLong(resultSize); // total size
        result.putLong(APK_SIG_BLOCK_MAGIC_LO);
        result.putLong(APK_SIG_BLOCK_MAGIC_HI);

        // Unfilled bytes would mean the size arithmetic and the writes disagree.
        if (result.remaining() > 0) {
            throw new RuntimeException(StringDecoder2.decode(new byte[] {}, 19));
        }
        ((Buffer) result).flip();
        return result;
    }

    /**
     * Splits a little-endian block into id-to-value slices, kept in block order; a repeated id
     * replaces the earlier value. Throws when a pair header is cut short, when a length is below
     * 4, above Integer.MAX_VALUE or past the region, and when no pair is found.
     */
    private static Map<Integer, ByteBuffer> parseIdValuePairs(ByteBuffer buffer)
            throws com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException(StringDecoder2.decode(new byte[] {},
                    178));
        }

        int capacity = buffer.capacity();
        // Bounds 8 and capacity - 24 leave out the leading size field and the trailing
        // size-plus-magic footer, as laid out by buildSigningBlock.
        ByteBuffer pairs = ByteBufferSlicer.slice(buffer, 8, capacity - 24);

        Map<Integer, ByteBuffer> result = new LinkedHashMap<>();
        int pairIndex = 0;
        while (pairs.hasRemaining()) {
            pairIndex++;
            if (pairs.remaining() < 8) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        ByteStringDecoder.decode(new byte[] {}, 39) + pairIndex);
            }
            long pairSize = pairs.getLong();
            if (pairSize < 4 || pairSize > Integer.MAX_VALUE) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        ByteStringDecoder.decode(new byte[] {}, 2) + pairIndex + StringDecoder2.decode(new byte[] {}, 18) + pairSize);
            }
            // The length covers the 4-byte id plus the value, so it is the distance from just
            // after the length field to the next pair.
            int nextPairPosition = (int) pairSize + pairs.position();
            if (pairSize > pairs.remaining()) {
                throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                        StringDecoder2.decode(new byte[] {}, 254) + pairIndex + ByteStringDecoder.decode(new byte[] {}, 69) + pairSize + StringDecoder2.decode(new byte[] {}, 39) + pairs.remaining());
            }
            int id = pairs.getInt();
            // The value is the pair length minus the 4-byte id already read.
            ByteBuffer value = ByteBufferSlicer.slice(pairs, (int) (pairSize - 4));
            result.put(id, value);

            ((Buffer) pairs).position(nextPairPosition);
        }

        if (result.isEmpty()) {
            throw new com.xiaomi.gamecenter.channel.st.qw.ApkSignatureException(
                    StringDecoder2.decode(new byte[] {}, 140) + pairIndex);
        }
        return result;
    }
}
