/*
 * Checked exception that carries a message about an APK signing block.
 */
package com.xiaomi.gamecenter.channel.frs;

public class ApkSigningBlockException extends Exception {
    public ApkSigningBlockException(String message) {
        super(message);
    }
}
