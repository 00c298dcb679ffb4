package app.device;

/** The prefix ChannelUtils puts before its second meta-data keys; the code gives no value. */
public final class KeyPrefix {
    public static String prefix = "";
}
