/*
 * Mutable record of a count against a total, plus an active flag that starts true, kept per
 * package in DownloadListenerManager's pendingByPackage.
 */
package app.receiver;

import app.strings.ByteStringDecoder;

public class ProgressState {

    public int total;

    public int count;

    public boolean active = true;

    /**
     * Arguments come in count, total order, the reverse of the field declarations.
     */
    public ProgressState(int count, int total) {
        this.total = total;
        this.count = count;
    }

    @Override
    public String toString() {
        return ByteStringDecoder.decode(new byte[]{}, 37) + count + ByteStringDecoder.decode(new byte[]{}, 248) + active + ByteStringDecoder.decode(new byte[]{}, 159) + total + "}";
    }
}
