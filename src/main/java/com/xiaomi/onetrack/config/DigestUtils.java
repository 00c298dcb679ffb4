/*
 * Hashes strings and byte arrays with message digests whose algorithm names are decoded at run
 * time, and renders the results as hexadecimal text. String inputs are first turned into bytes
 * with a decoded charset name through getBytesWithCharset. The bytes go to one of three digest
 * factories: primaryDigest, secondaryDigest or textDigest, each built through getDigest.
 * toHexString and toHexChars then format the raw digest in lower or upper case. hashHex is a
 * separate path that formats the digest through BigInteger and a format pattern instead.
 */
package com.xiaomi.onetrack.config;

import android.text.TextUtils;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    /**
     * Lookup table indexed by a nibble value 0–15; toHexString picks either this one or
     * upperHexChars.
     */
    private static final char[] lowerHexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] upperHexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
    private static final String charsetName = StringDecoder2.decode(new byte[]{}, 239);

    /**
     * Creates a fresh MessageDigest on every call, so callers never share digest state. An unknown
     * algorithm becomes an unchecked RuntimeException carrying only the original message, not the
     * cause.
     */
    public static MessageDigest getDigest(String str) {
        try {
            return MessageDigest.getInstance(str);
        } catch (NoSuchAlgorithmException e2) {
            throw new RuntimeException(e2.getMessage());
        }
    }

    /**
     * Encodes the text with a decoded charset name before hashing with primaryDigest. If the
     * string is null or the charset is unsupported, getBytesWithCharset yields null, and that null
     * is what gets hashed.
     */
    public static byte[] digestBytes(String str) {
        return primaryDigestBytes(getBytesWithCharset(str, StringDecoder2.decode(new byte[]{},
                59)));
    }

    /**
     * Gives the same result as digestHex: lowercase hex of digestBytes.
     */
    public static String digest(String str) {
        return digestHex(str);
    }

    public static String digest(String str, boolean lowerCase) {
        return toHexString(digestBytes(str), lowerCase);
    }

    public static String digestHexUpper(String str) {
        return toHexString(digestBytes(str), false);
    }

    public static String digestHex(String str) {
        return toHexString(digestBytes(str), true);
    }

    /**
     * Unlike digestHex, this uses textDigest and its own charset name, so its output need not
     * equal digestHex for the same input.
     */
    public static String digestHexLower(String str) {
        return toHexString(digestStringBytes(str), true);
    }

    public static String digestHexDefault(String input) {
        return toHexString(		digestBytesDefault(input), true);
    }


    /**
     * Hashes with secondaryDigest after encoding under yet another decoded charset name.
     */
    public static byte[] digestBytesDefault(String str) {
        return secondaryDigestBytes(getBytesWithCharset(str, StringDecoder2.decode(new byte[]{},                 253)));
    }

    public static byte[] digestStringBytes(String str) {
        return textDigest().digest(getBytesWithCharset(str, StringDecoder2.decode(new byte[]{},
                61)));
    }

    /**
     * Null and empty strings both give "" without hashing. Any other string is encoded with the
     * platform default charset, not a named one.
     */
    public static String hashNullSafe(String str) {
        if(TextUtils.isEmpty(str))
        {
            return "";
        }
        else
            {
                return hashHex(str.getBytes());
            }
    }


    public static String digestHexOfBytes(byte [] bytes)
    {
        return toHexString(primaryDigestBytes(bytes), true);
    }

    private static MessageDigest textDigest() {
        return getDigest(ByteStringDecoder.decode(new byte[]{}, 130));
    }


    public static String secondaryDigestHex(byte[] bytes)
    {
        return toHexString(secondaryDigestBytes(bytes), true);
    }


    /**
     * Returns "" for null input, or when anything in the digest or formatting step throws; the
     * exception is logged, not rethrown.
     */
    public static String hashHex(byte[] bytes){
        String hash="";
        if (bytes != null)
        {
            try
            {
                MessageDigest crypt = MessageDigest.getInstance(StringDecoder2.decode(new byte[]{}, 254));
                crypt.update(bytes);
                // Signum 1 makes the digest read as a non-negative number, so a leading byte of
                // 0x80 or above is not printed with a minus sign.
                BigInteger bigInteger = new BigInteger(1, crypt.digest());
                hash= String.format(StringDecoder2.decode(new byte[]{}, 238), bigInteger);
            }
            catch(Exception e)
            {
                Logger2.logErrorMessage(StringDecoder2.decode(new byte[]{}, 102),StringDecoder2.decode(new byte[]{},130)+e);
                hash="";
            }
        }
        // Lowercasing applies to both the formatted hash and the empty fallback.
        return hash.toLowerCase();
    }

    private static MessageDigest primaryDigest() {
        return getDigest(StringDecoder2.decode(new byte[]{}, 247));
    }

    private static MessageDigest secondaryDigest() {
        return getDigest(ByteStringDecoder.decode(new byte[]{}, 78));
    }

    public static byte[] secondaryDigestBytes(byte[] bytes) {
        return secondaryDigest().digest(bytes);
    }

    public static byte[] primaryDigestBytes(byte[] bytes) {
        return primaryDigest().digest(bytes);
    }

    public static String toHexString(byte[] bytes, boolean lowerCase) {
        return new String(toHexChars(bytes, lowerCase ? lowerHexChars : upperHexChars));
    }

    /**
     * Emits two characters per byte, high nibble first, so the output is exactly twice the input
     * length; a 3-byte array gives 6 chars.
     */
    private static char[] toHexChars(byte[] data, char[] toDigits) {
        int l = data.length;
        char[] out = new char[l << 1];
        int i = 0;
        int j = 0;
        while (i < l) {
            int j2 = j + 1;
            // Masking with 240 before the unsigned shift discards sign extension. For byte -85
            // (0xAB), -85 & 240 is 160, and 160 >>> 4 is 10, giving 'a'; then -85 & 15 is 11,
            // giving 'b', so the result is "ab".
            out[j] = toDigits[(data[i] & 240) >>> 4];
            j = j2 + 1;
            out[j2] = toDigits[data[i] & 15];
            i++;
        }
        return out;
    }

    /**
     * Returns null instead of throwing, both for null input and for an unsupported charset name,
     * so the caller receives a null byte array.
     */
    private static byte[] getBytesWithCharset(String str, String str2) {
        if (str == null) {
            return null;
        }
        try {
            return str.getBytes(str2);
        } catch (UnsupportedEncodingException unused) {
            return null;
        }
    }
}
