package app.device;

import android.util.Base64;

/** Base64 of the SDK's ids and config texts. */
public final class Base64Coder {

    /** The bytes of a Base64 text (none for no text), or null when it is not Base64. */
    public static byte[] decode(String text) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The Base64 text of the bytes, on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
