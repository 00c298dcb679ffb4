/*
 * IOException subtype raised when bytes do not form a valid ZIP.
 */
package com.xiaomi.gamecenter.channel.st.apkzip;

public class ZipFormatException extends java.io.IOException {
    public ZipFormatException(String message) {
        super(message);
    }
}
