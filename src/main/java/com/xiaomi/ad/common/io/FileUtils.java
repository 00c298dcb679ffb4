/*
 * Writes strings or byte arrays to a file and reads a file back as a string, reporting I/O
 * failures as false or null instead of throwing. writeString appends a decoded suffix and hands
 * off to writeBytes, and both streams opened here are closed through IoUtils.closeQuietly in a
 * finally block.
 */
package com.xiaomi.ad.common.io;

import app.sdk.support.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {
    public static boolean writeString(String str, File file) {
        if (str == null) {
            return false;
        }
        // The text is encoded with the platform default charset, the same one readString decodes
        // with.
        return writeBytes((str + StringDecoder2.decode(new byte[0], 235)).getBytes(), file);
    }

    public static String readString(File file) {
        FileInputStream fileInputStream = null;
        String str = null;
        if (file == null) {
            return null;
        }
        try {
            fileInputStream = new FileInputStream(file);
            byte[] content = new byte[fileInputStream.available()];
            fileInputStream.read(content);
            str = new String(content);
        } catch (IOException e) {
            // On failure str stays null, so callers get the same null for a missing file and for a
            // read error.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileInputStream);
        }
        return str;
    }

    public static boolean writeBytes(byte[] bytes, File file) {
        FileOutputStream fileOutputStream = null;
        if (bytes == null) {
            return false;
        }
        try {
            // Opening the stream creates or truncates the file, which is why a failed write below
            // deletes it.
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            return true;
        } catch (Exception e) {
            Logger2.e(StringDecoder2.decode(new byte[0], 181), ByteStringDecoder.decode(new byte[0], 4), e);
            // Remove a partially written file
            if (file.exists()) {
                file.delete();
            }
            return false;
        } finally {
            IoUtils.closeQuietly(fileOutputStream);
        }
    }
}
