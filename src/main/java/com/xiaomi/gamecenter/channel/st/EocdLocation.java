package com.xiaomi.gamecenter.channel.st;

/** A buffer read from the APK and the file offset it was read at. */
public class EocdLocation {
    private final Object first;
    private final Object second;

    private EocdLocation(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public static EocdLocation of(Object buffer, Object offset) {
        return new EocdLocation(buffer, offset);
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getBuffer() {
        return first;
    }

    public Object getOffset() {
        return second;
    }
}
