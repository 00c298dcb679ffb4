package com.xiaomi.gamecenter.channel.st;

/** The 6 bytes that end a channel trailer; the code gives no value. */
public final class TrailerMagic {
    public static final byte[] magic = new byte[6];
}
