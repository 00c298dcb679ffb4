/*
 * Builds small ZIP files in a temporary folder and checks how the channel tools change them. apk
 * writes one classes.dex entry, and when signed is true it inserts a v2 signing block before the
 * central directory. pairs reads that block back through ApkSigningBlock, from the end record to
 * the central directory offset and then to the ID-value pairs. The tests apply and remove a
 * channel pair, push malformed input through each parsing step, and check that jar verification
 * refuses unsigned or unreadable files.
 */
package com.xiaomi.gamecenter.channel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.xiaomi.gamecenter.channel.frs.ApkSigningBlock;
import com.xiaomi.gamecenter.channel.frs.ApkSigningBlockException;
import com.xiaomi.gamecenter.channel.frs.ApkSigningEntry;
import com.xiaomi.gamecenter.channel.st.ApkDigester;
import com.xiaomi.gamecenter.channel.st.ChannelTrailer;
import com.xiaomi.gamecenter.channel.st.EocdLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ChannelToolsTest {
    /**
     * The well-known APK Signature Scheme v2 block ID, used as the key of the single pair a signed
     * apk starts with.
     */
    private static final int V2_ID = 0x7109871a;
    /**
     * The key that applyTo is expected to add after the v2 pair.
     */
    private static final int CHANNEL_ID = 1296648281;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A ZIP holding classes.dex; with signed, a v2 signing block written by ApkSigningBlock before its central directory. */
    private File apk(boolean signed) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes());
            out.closeEntry();
        }
        byte[] bytes = zip.toByteArray();
        File file = folder.newFile();
        if (signed) {
            ApkSigningBlock block = new ApkSigningBlock();
            block.addEntry(new ApkSigningEntry(V2_ID, ByteBuffer.wrap("v2-signature".getBytes()).order(ByteOrder.LITTLE_ENDIAN)));
            ByteArrayOutputStream blockBytes = new ByteArrayOutputStream();
            block.writeTo(new DataOutputStream(blockBytes));
            ByteBuffer eocd = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            // ZipOutputStream writes the 22-byte end record without a comment, so its 4-byte
            // central directory offset field starts 6 bytes before the file end; for a 150-byte
            // ZIP it is read at byte 144.
            int centralDir = eocd.getInt(bytes.length - 6);
            // The block is inserted before the central directory, so the offset grows by the
            // block's size. The field is patched in bytes first, so the tail copied below already
            // carries the new offset.
            eocd.putInt(bytes.length - 6, centralDir + blockBytes.size());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The output is laid out as the entries, then the signing block, then the central
            // directory and end record.
            out.write(bytes, 0, centralDir);
            out.write(blockBytes.toByteArray());
            out.write(bytes, centralDir, bytes.length - centralDir);
            bytes = out.toByteArray();
        }
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static Map<Integer, ByteBuffer> pairs(File file) throws Exception {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            FileChannel channel = raf.getChannel();
            // Each lookup needs the one before it: the comment length locates the end record, the
            // end record gives the central directory offset, and the block is read backwards from
            // that offset.
            long centralDir = ApkSigningBlock.readCentralDirOffset(channel, ApkSigningBlock.findEocdCommentLength(channel));
            EocdLocation block = ApkSigningBlock.readSigningBlock(channel, centralDir);
            return ApkSigningBlock.parsePairs((ByteBuffer) block.getFirst());
        }
    }

    private static byte[] bytes(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        // Reading from a duplicate leaves the map's buffer position untouched, so the same value
        // can be read again.
        buffer.duplicate().get(out);
        return out;
    }

    @Test
    public void channelPairIsAddedToTheSigningBlockAndRemovedAgain() throws Exception {
        File apk = apk(true);
        byte[] original = Files.readAllBytes(apk.toPath());
        // Before any change the block holds only the v2 pair.
        assertEquals(Arrays.asList(V2_ID), Arrays.asList(pairs(apk).keySet().toArray()));

        ApkSigningEntry.applyTo(apk, true);
        Map<Integer, ByteBuffer> pairs = pairs(apk);
        // The channel pair is added after the v2 pair, and the v2 value must survive unchanged.
        assertEquals(Arrays.asList(V2_ID, CHANNEL_ID), Arrays.asList(pairs.keySet().toArray()));
        assertArrayEquals("v2-signature".getBytes(), bytes(pairs.get(V2_ID)));
        // The ZIP must still open and give its entry, which shows the offsets stayed consistent
        // after the block grew.
        try (ZipFile zip = new ZipFile(apk); InputStream in = zip.getInputStream(zip.getEntry("classes.dex"))) {
            assertEquals('d', in.read());
        }

        ApkSigningEntry.applyTo(apk, false);
        // Removing the pair must restore the file byte for byte.
        assertArrayEquals(original, Files.readAllBytes(apk.toPath()));

        // the digest, the trailer's file mode and its key are hidden strings: each tool ends there
        try {
            ApkDigester.computeDigest(apk.getPath(), "SHA-256");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            ChannelTrailer.writeComment(apk, "channel-7");
            fail();
        } catch (Exception expected) {
            // A failed trailer write must leave the file as it was.
            assertArrayEquals(original, Files.readAllBytes(apk.toPath()));
        }
        try {
            ChannelTrailer.readComment(apk);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void signingBlockParsingErrors() throws Exception {
        try {
            ApkSigningEntry.applyTo(apk(false), true);
            fail("a ZIP without a signing block is refused");
        } catch (ApkSigningBlockException expected) {
        }
        File tiny = folder.newFile();
        // Ten bytes are fewer than the 22 an end record needs.
        Files.write(tiny.toPath(), new byte[10]);
        try (RandomAccessFile raf = new RandomAccessFile(tiny, "r")) {
            ApkSigningBlock.findEocdCommentLength(raf.getChannel());
            fail("shorter than an end record");
        } catch (IOException expected) {
        }
        try (RandomAccessFile raf = new RandomAccessFile(apk(true), "r")) {
            // A v2 block needs at least 32 bytes before the central directory (two 8-byte size
            // fields and a 16-byte magic), so an offset of 16 cannot hold one.
            ApkSigningBlock.readSigningBlock(raf.getChannel(), 16);
            fail("central directory too close to the start");
        } catch (ApkSigningBlockException expected) {
        }
        for (long pairLength : new long[]{2, 100}) {
            // The 44-byte buffer puts a pair length at offset 8. A length of 2 cannot hold the
            // 4-byte ID, and 100 runs past the end of the buffer.
            ByteBuffer block = ByteBuffer.allocate(8 + 12 + 24).order(ByteOrder.LITTLE_ENDIAN);
            block.putLong(8, pairLength);
            try {
                ApkSigningBlock.parsePairs(block);
                fail("pair length " + pairLength);
            } catch (ApkSigningBlockException expected) {
            }
        }
        try {
            // ByteBuffer.allocate gives big-endian order, so the constructor rejects the value.
            new ApkSigningEntry(V2_ID, ByteBuffer.allocate(4));
            fail("values are little-endian");
        } catch (IllegalArgumentException expected) {
        }
        // A good signed file still parses after the failures above.
        assertTrue(pairs(apk(true)).containsKey(V2_ID));
    }

    @Test
    public void unsignedOrUnreadableJarIsNotVerified() throws Exception {
        File jar = folder.newFile("plain.jar");
        // JarOutputStream writes only the empty manifest, so the jar has no signature file.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), new Manifest())) {
            out.putNextEntry(new ZipEntry("classes.dex"));
            out.write("dex".getBytes());
            out.closeEntry();
        }
        assertFalse("no signature file", ChannelTrailer.verifyJar(jar));
        // Uses Linux's /proc/self/fd: each open descriptor resolves to the file it holds, so a
        // match would mean verifyJar kept the jar open.
        for (File descriptor : new File("/proc/self/fd").listFiles()) {
            assertFalse("left open", jar.getCanonicalPath().equals(descriptor.getCanonicalPath()));
        }
        File notAZip = folder.newFile();
        Files.write(notAZip.toPath(), new byte[10]);
        // Bytes that are not a ZIP give false rather than an exception.
        assertFalse("unreadable", ChannelTrailer.verifyJar(notAZip));
    }
}
