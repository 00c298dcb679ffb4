/*
 * Stream helpers that read a stream to its end into a byte array, turn bytes into lowercase hex,
 * and close streams or HTTP connections without throwing. toByteArray and toHexString simply call
 * readAllBytes and bytesToHex, and readAllBytes closes its input on every path.
 */
package com.xiaomi.ad.common.io;

import app.strings.StringDecoder2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class IoUtils {
    public static byte[] readAllBytes(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 8192);
                // A read of 0 or -1 ends the loop; returning here still runs the finally block,
                // which closes the input.
                if (read <= 0) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error discards the bytes gathered so far and yields null rather than a
            // partial array.
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static byte[] toByteArray(InputStream inputStream) {
        return readAllBytes(inputStream);
    }

    public static String toHexString(byte[] bytes) {
        return bytesToHex(bytes);
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            // Null input gives an empty string, which callers cannot tell apart from an empty
            // array.
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int length = bytes.length;
        for (int index = 0; index < length; index++) {
            // Masking with 255 turns a signed byte such as -1 into 255, giving ff rather than
            // ffffffff.
            String hexString = Integer.toHexString(bytes[index] & 255);
            // Left-pad each byte to two characters
            while (hexString.length() < 2) {
                hexString = StringDecoder2.decode(new byte[]{(byte) 125}, 77) + hexString;
            }
            stringBuilder.append(hexString);
        }
        return stringBuilder.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeQuietly(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
