/*
 * Hashes a byte array with a MessageDigest and returns the digest as lowercase hex, two characters
 * per byte. Null input, or any exception from the digest, gives null.
 */
package app.sdk.support;

public final class DigestUtils {

    public static String digestToHex(byte[] data) {
        if (data != null) {
            try {
                java.security.MessageDigest messagedigest = java
                        .security.MessageDigest.getInstance("");
                messagedigest.update(data);
                StringBuffer buf = new StringBuffer();
                byte[] bytes = messagedigest.digest();
                for (int i = 0; i < bytes.length; i++) {
                    int value = bytes[i];
                    // Java bytes are signed, so negative values are shifted into 0..255. For
                    // example, -1 becomes 255 and is printed as "ff".
                    if (value < 0) {
                        value += 256;
                    }
                    // Values below 16 are padded to two digits, so 10 gives "0a".
                    if (value < 16) {
                        buf.append("0");
                    }
                    buf.append(Integer.toHexString(value));
                }

                return buf.toString();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

}
