/*
 * Stores an encrypted text comment as a trailer inside the ZIP end-of-central-directory (EOCD)
 * comment of an archive, and reads, removes and hashes around it. writeComment encrypts the text,
 * finds the EOCD through ByteBufferSlicer.locate, appends [ciphertext][2-byte little-endian
 * ciphertext length][6-byte TrailerMagic.magic] and enlarges the EOCD comment-length field so that
 * the comment covers the trailer. readComment walks that layout backward from the end of the file
 * and decrypts it. removeComment and removeSignature undo both edits, and computeDigest hashes the
 * bytes before the trailer. The readers first check the last 6 bytes against the magic: the read
 * and remove methods throw when it is absent, and computeDigest returns null.
 */
package com.xiaomi.gamecenter.channel.st;

import com.xiaomi.gamecenter.channel.st.apkzip.ByteBufferSlicer;
import com.xiaomi.gamecenter.channel.st.apkzip.ZipEocdParser;
import com.xiaomi.gamecenter.channel.st.apkzip.ZipFormatException;
import app.device.HashUtils;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ChannelTrailer {
    /**
     * toString joins these four sections with decoded labels; no method in this class assigns
     * them.
     */
    public EocdLocation prefixSection;
    public EocdLocation signingBlockSection;
    public EocdLocation centralDirSection;
    public EocdLocation eocdSection;

    // Trailer at the end of the file: [encrypted comment][comment length: 2 bytes LE][magic: 6 bytes]
    public static String readComment(File file) throws Exception {
        RandomAccessFile raf = null;

        String comment;
        try {
            raf = new RandomAccessFile(file, ByteStringDecoder.decode(new byte[]{}, 108));
            // The magic sits in the last 6 bytes. Example: a 1000-byte file with a 32-byte
            // ciphertext has the magic at 994, the length at 992 and the ciphertext at 960 to 991.
            // A file shorter than 6 bytes gives a negative seek, which throws an IOException.
            long trailerOffset = raf.length() - 6L;
            byte[] magic = TrailerMagic.magic;
            ByteBuffer trailerBuf = ByteBuffer.allocate(6);
            raf.seek(trailerOffset);
            raf.readFully(trailerBuf.array());
            if (!matchesMagic(trailerBuf.array())) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 2));
            }

            raf.seek(trailerOffset - 2L);
            // The length is read as a signed short, so a value above 32767 comes back negative and
            // is rejected by the check below.
            short length = readLittleEndianShort(raf);
            if (length <= 0) {
                throw new Exception(ByteStringDecoder.decode(new byte[]{}, 161));
            }

            trailerOffset = trailerOffset - 2L - length;
            raf.seek(trailerOffset);
            trailerBuf = ByteBuffer.allocate(length);
            raf.readFully(trailerBuf.array());
            // Decryption failures come out of decrypt wrapped in a new Exception, and the finally
            // block still closes the file.
            byte[] comment_byte = decrypt(trailerBuf.array());
            comment = new String(comment_byte, ByteStringDecoder.decode(new byte[]{}, 206));
        } finally {
            if (raf != null) {
                raf.close();
            }

        }

        return comment;
    }

    public static String computeDigest(String fileName, String algorithm) throws IOException, NoSuchAlgorithmException {
        RandomAccessFile raf = new RandomAccessFile(fileName, StringDecoder2.decode(new byte[]{}, 245));
        long size = raf.length();
        byte[] magic = TrailerMagic.magic;
        ByteBuffer trailerBuf = ByteBuffer.allocate(6);
        // This method does not throw when the magic is missing; it returns null instead, and it
        // does the same for a length of 0 or less.
        raf.seek(size - 6L);
        raf.readFully(trailerBuf.array());
        if (matchesMagic(trailerBuf.array())) {
            raf.seek(size - 6L - 2L);
            short length = readLittleEndianShort(raf);
            if (length > 0) {
                long total = 0L;
                raf.seek(0L);
                MessageDigest md = MessageDigest.getInstance(algorithm);
                byte[] data = new byte[8192];
                long rafLength = raf.length();
                // The hashed range is the file length minus 10 minus the ciphertext length.
                // Example: 1000 bytes with a 32-byte ciphertext hashes the first 958 bytes. When
                // the original ZIP comment was empty, this range stops just before the EOCD
                // comment-length field.
                rafLength = rafLength - 6L - 4L;
                rafLength -= length;

                int count;
                // remaining counts down the bytes still to hash, and each read asks for at most
                // 8192 of them. An early end of file (-1) ends the loop with a shorter range
                // hashed.
                for (long remaining = rafLength; total < rafLength; total += (long) count) {
                    long numBytesToRead = remaining;
                    if (remaining > 8192L) {
                        numBytesToRead = 8192L;
                    }

                    count = raf.read(data, 0, (int) numBytesToRead);
                    if (count == -1) {
                        break;
                    }

                    remaining -= (long) count;
                    md.update(data, 0, count);
                }

                // These two zero bytes take the place of the EOCD comment-length field that was
                // left out of the range, so the digest matches the archive with a zero comment
                // length.
                md.update((byte) 0);
                md.update((byte) 0);
                raf.close();
                return HashUtils.toHexString(md.digest());
            }
        }

        raf.close();
        return null;
    }

    /**
     * Returns a signed value. Example: bytes 0x20 0x00 give 32, and 0x00 0x80 give -32768.
     */
    private static short readLittleEndianShort(DataInput in) throws IOException {
        byte[] buf = new byte[2];
        in.readFully(buf);
        return ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
    }

    /**
     * Only the low 16 bits of value are written, low byte first. Example: 40 becomes 0x28 0x00.
     */
    private static void writeLittleEndianShort(int value, DataOutput out) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) value);
        out.write(buf.array());
    }

    public static void writeComment(File file, String comment) throws Exception {
        // Throws, naming the file and comment, when the file is missing or is not a regular file,
        // or when the comment is null or empty.
        if (file != null && file.exists() && file.isFile() && comment != null && !comment.isEmpty()) {
            byte[] encmessage = encrypt(comment);
            EocdLocation locationResult = null;
            if (file != null && file.exists() && file.isFile()) {
                RandomAccessFile archive = new RandomAccessFile(file, StringDecoder2.decode(new byte[]{}, 203));
                try {
                    locationResult = ByteBufferSlicer.locate(archive);
                    // getSecond is the EOCD offset and getFirst is the EOCD record buffer. If
                    // ZipEocdParser.hasTrailerAt reports true at that offset, the method throws
                    // before any write.
                    if (ZipEocdParser.hasTrailerAt(archive, ((Long) locationResult.getSecond()).longValue())) {
                        throw new ZipFormatException(ByteStringDecoder.decode(new byte[]{}, 75));
                    }
                } finally {
                    archive.close();
                }
            }

            // A 22-byte EOCD means the ZIP comment is empty, so the comment-length field is the
            // last 2 bytes of the file. It is overwritten with ciphertext + 8. Example: a 32-byte
            // ciphertext writes 40, and the file then grows by 32 + 2 + 6 = 40 bytes.
            if (((ByteBuffer) locationResult.getFirst()).remaining() == 22) {
                RandomAccessFile raf = new RandomAccessFile(file, ByteStringDecoder.decode(new byte[]{}, 97));
                raf.seek(file.length() - 2L);
                int size = encmessage.length + 2;
                byte[] magic = TrailerMagic.magic;
                writeLittleEndianShort(size + 6, raf);
                raf.write(encmessage);
                writeLittleEndianShort(encmessage.length, raf);
                raf.write(magic);
                raf.close();
            } else if (!hasTrailer(file)) {
                // Offset 20 of the EOCD holds the existing ZIP comment length. The new length adds
                // the ciphertext, its 2-byte length and the 6-byte magic to it. Example: an
                // existing comment of 10 bytes with a 32-byte ciphertext gives 50.
                int commentLength = ZipEocdParser.readUnsignedShortAt((ByteBuffer) locationResult.getFirst(), 20);
                int totalLength = encmessage.length + commentLength + 2;
                byte[] magic = TrailerMagic.magic;
                RandomAccessFile raf = new RandomAccessFile(file, StringDecoder2.decode(new byte[]{}, 80));
                raf.seek((Long) locationResult.getSecond() + 22L - 2L);
                writeLittleEndianShort(totalLength + 6, raf);
                // The trailer is written right after the existing comment bytes, at EOCD offset +
                // 22 + commentLength, so the earlier comment is preserved.
                raf.seek((Long) locationResult.getSecond() + 22L + (long) commentLength);
                raf.write(encmessage);
                writeLittleEndianShort(encmessage.length, raf);
                raf.write(magic);
                raf.close();
            }

        } else {
            throw new Exception(ByteStringDecoder.decode(new byte[]{}, 201) + file + StringDecoder2.decode(new byte[]{}, 83) + comment);
        }
    }

    public static byte[] encrypt(String message) throws Exception {
        try {
            // The key comes from a hex string decoded at runtime and must decode to exactly 16
            // bytes. The exceptions thrown inside this try are caught by the catch below and
            // wrapped again, so callers always receive the wrapper with the original as its cause.
            byte[] key = hexToBytes(ByteStringDecoder.decode(new byte[]{}, 144));
            if (key == null) {
                System.out.print(ByteStringDecoder.decode(new byte[]{}, 108));
                throw new Exception(StringDecoder2.decode(new byte[]{}, 54));
            } else if (key.length != 16) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 75));
            } else {
                SecretKeySpec aesKey = new SecretKeySpec(key, ByteStringDecoder.decode(new byte[]{}, 213));
                Cipher cipher = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}, 139));
                cipher.init(Cipher.ENCRYPT_MODE, aesKey);
                byte[] encryptedBytes = cipher.doFinal(message.getBytes(ByteStringDecoder.decode(new byte[]{}, 111)));
                return encryptedBytes;
            }
        } catch (Exception e) {
            System.out.println(StringDecoder2.decode(new byte[]{}, 154));
            throw new Exception(StringDecoder2.decode(new byte[]{}, 81), e);
        }
    }

    public static byte[] decrypt(byte[] message) throws Exception {
        try {
            // The key must decode to 16 bytes and is used with the cipher name decoded below. Any
            // failure, including bad padding or a wrong key, is printed and rethrown as a wrapped
            // Exception.
            byte[] key = hexToBytes(StringDecoder2.decode(new byte[]{}, 222));
            if (key == null) {
                System.out.print(StringDecoder2.decode(new byte[]{}, 30));
                throw new Exception(StringDecoder2.decode(new byte[]{}, 186));
            } else if (key.length != 16) {
                throw new Exception(StringDecoder2.decode(new byte[]{}, 50));
            } else {
                SecretKeySpec aesKey = new SecretKeySpec(key, StringDecoder2.decode(new byte[]{}, 89));
                Cipher cipher = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}, 93));
                cipher.init(Cipher.DECRYPT_MODE, aesKey);
                byte[] decryptedBytes = cipher.doFinal(message);
                return decryptedBytes;
            }
        } catch (Exception e) {
            System.out.println(StringDecoder2.decode(new byte[]{}, 174));
            throw new Exception(StringDecoder2.decode(new byte[]{}, 147), e);
        }
    }

    public static boolean removeComment(File file) throws Exception {
        if (file != null && file.exists() && file.isFile()) {
            RandomAccessFile raf = null;

            boolean removed;
            try {
                raf = new RandomAccessFile(file, ByteStringDecoder.decode(new byte[]{}, 70));
                long trailerOffset = raf.length() - 6L;
                byte[] magic = TrailerMagic.magic;
                ByteBuffer trailerBuf = ByteBuffer.allocate(6);
                raf.seek(trailerOffset);
                raf.readFully(trailerBuf.array());
                if (!matchesMagic(trailerBuf.array())) {
                    throw new Exception(StringDecoder2.decode(new byte[]{}, 142));
                }

                raf.seek(trailerOffset - 2L);
                short length = readLittleEndianShort(raf);
                if (length <= 0) {
                    throw new Exception(StringDecoder2.decode(new byte[]{}, 49));
                }

                // trailerOffset is computed here but the truncation below works from the file
                // length instead.
                trailerOffset = trailerOffset - 2L - length;
                // Take the trailer off the ZIP comment length in the end-of-central-directory record
                EocdLocation eocd = ByteBufferSlicer.locate(raf);
                raf.seek((Long) eocd.getSecond() + 22L - 2L);
                // Subtracts the whole trailer (ciphertext + 2 + 6) from the EOCD comment length.
                // Example: after a write into an empty comment the field holds 40, and 40 - (32 +
                // 8) restores 0.
                writeLittleEndianShort(ZipEocdParser.readUnsignedShortAt((ByteBuffer) eocd.getFirst(), 20) - (length + 6 + 2), raf);
                // Truncating by the same length+8 bytes removes the ciphertext, the length field
                // and the magic. The explicit close before finally is harmless because closing a
                // RandomAccessFile twice has no effect.
                raf.setLength(file.length() - (long) (length + 6 + 2));
                raf.close();
                removed = true;
            } finally {
                if (raf != null) {
                    raf.close();
                }

            }

            return removed;
        } else {
            throw new Exception(StringDecoder2.decode(new byte[]{}, 4) + file);
        }
    }

    /**
     * Only an array of exactly 6 bytes can match, compared byte by byte with TrailerMagic.magic.
     */
    private static boolean matchesMagic(byte[] trailer) {
        if (trailer.length != 6) {
            return false;
        } else {
            for (int i = 0; i < 6; ++i) {
                if (trailer[i] != TrailerMagic.magic[i]) {
                    return false;
                }
            }

            return true;
        }
    }

    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // An odd length returns null, which encrypt and decrypt turn into an error. A non-hex pair
        // makes Integer.parseInt throw NumberFormatException. Example: "0aff" gives {10, -1},
        // since 0xff cast to a byte is -1.
        if (len % 2 == 1) {
            return null;
        } else {
            int subLen = len / 2;
            byte[] bytes = new byte[subLen];

            for (int i = 0; i != subLen; ++i) {
                String subStr = hex.substring(i << 1, (i << 1) + 2);
                bytes[i] = (byte) Integer.parseInt(subStr, 16);
            }

            return bytes;
        }
    }

    public static boolean removeSignature(File file) throws Exception {
        if (file != null && file.exists() && file.isFile()) {
            // The comment is read first, so a missing magic, a bad length or a failed decryption
            // throws here before anything in the file is changed.
            readComment(file);
            RandomAccessFile raf = null;

            boolean removed;
            try {
                raf = new RandomAccessFile(file, ByteStringDecoder.decode(new byte[]{}, 114));
                long trailerOffset = raf.length() - 6L;
                byte[] magic = TrailerMagic.magic;
                ByteBuffer trailerBuf = ByteBuffer.allocate(6);
                raf.seek(trailerOffset);
                raf.readFully(trailerBuf.array());
                if (!matchesMagic(trailerBuf.array())) {
                    throw new Exception(StringDecoder2.decode(new byte[]{}, 87));
                }

                raf.seek(trailerOffset - 2L);
                short length = readLittleEndianShort(raf);
                if (length <= 0) {
                    throw new Exception(StringDecoder2.decode(new byte[]{}, 48));
                }

                trailerOffset = trailerOffset - 2L - length;
                EocdLocation eocd = ByteBufferSlicer.locate(raf);
                raf.seek((Long) eocd.getSecond() + 22L - 2L);
                writeLittleEndianShort(ZipEocdParser.readUnsignedShortAt((ByteBuffer) eocd.getFirst(), 20) - (length + 6 + 2), raf);
                raf.setLength(file.length() - (long) (length + 6 + 2));
                raf.close();
                removed = true;
            } finally {
                if (raf != null) {
                    raf.close();
                }

            }

            return removed;
        } else {
            throw new Exception(StringDecoder2.decode(new byte[]{}, 54) + file);
        }
    }

    public static boolean verifyJar(File file) {
        try (JarFile jarFile = new JarFile(file)) {
            JarEntry manifestEntry = null;
            JarEntry signature = null;
            // The method returns true only when the entry named by the first decoded string exists
            // and at least one entry name matches the decoded pattern. Entry contents are not
            // read. An IOException prints its stack trace and gives false.
            manifestEntry = jarFile.getJarEntry(StringDecoder2.decode(new byte[]{}, 121));
            Enumeration<JarEntry> jarEntries = jarFile.entries();

            while (jarEntries.hasMoreElements()) {
                JarEntry jarEntry = jarEntries.nextElement();
                if (jarEntry.getName().matches(StringDecoder2.decode(new byte[]{}, 247))) {
                    signature = jarFile.getJarEntry(jarEntry.getName());
                    break;
                }
            }

            if (manifestEntry != null && signature != null) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean hasTrailer(File file) throws IOException {
        RandomAccessFile raf = null;

        boolean hasMagic;
        try {
            // Checks only the 6-byte magic at the end of the file; the length and the ciphertext
            // are not examined.
            raf = new RandomAccessFile(file, StringDecoder2.decode(new byte[]{}, 161));
            long trailerOffset = raf.length() - 6L;
            byte[] magic = TrailerMagic.magic;
            ByteBuffer trailerBuf = ByteBuffer.allocate(6);
            raf.seek(trailerOffset);
            raf.readFully(trailerBuf.array());
            hasMagic = matchesMagic(trailerBuf.array());
        } finally {
            if (raf != null) {
                raf.close();
            }

        }

        return hasMagic;
    }

    @Override
    public String toString() {
        return ByteStringDecoder.decode(new byte[]{}, 215) + this.prefixSection + StringDecoder2.decode(new byte[]{}, 250) + this.signingBlockSection + ByteStringDecoder.decode(new byte[]{}, 134) + this.centralDirSection + ByteStringDecoder.decode(new byte[]{}, 59) + this.eocdSection;
    }
}
