/*
 * Holds one ID-value pair of a signing block as a little-endian buffer and hands out copies of its
 * value bytes. applyTo is a static shortcut that passes a fixed number and the flag to
 * SigningBlockUpdater.update.
 */
package com.xiaomi.gamecenter.channel.frs;

import app.strings.StringDecoder2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ApkSigningEntry {
    private final int id;
    private final ByteBuffer value;
    private final int size;

    public ApkSigningEntry(int id, ByteBuffer value) {
        this.id = id;
        // size is the value bytes plus 12, the same per-entry sum that writeTo uses.
        if (value.order() == ByteOrder.LITTLE_ENDIAN) {
            this.value = value;
            this.size = this.value.remaining() + 12;
            return;
        }
        throw new IllegalArgumentException(StringDecoder2.decode(new byte[0], 196));
    }

    public static void applyTo(File file, boolean flag) throws ApkSigningBlockException, IOException {
        SigningBlockUpdater.update(file, 1296648281, flag);
    }

    public int getId() {
        return this.id;
    }

    public byte[] getValue() {
        byte[] array = this.value.array();
        int arrayOffset = this.value.arrayOffset();
        // Copies from position to limit of the backing array, so the buffer must be array-backed,
        // and the result does not share storage with it.
        return Arrays.copyOfRange(array, arrayOffset + this.value.position(), arrayOffset + this.value.limit());
    }

    public int getSize() {
        return this.size;
    }
}
