/*
 * Turns message digests and single bytes into hex strings. There are two formatting paths:
 * byteToHex/toHex look each nibble up in the decoded hexDigits table, while encode uses
 * Character.forDigit for lowercase output. Several methods are thin aliases that forward to these
 * (hash to hashHex, toHexString to encode, getMd5String to getMd5Hex). Failures return "", null or
 * an unhashed copy rather than throwing.
 */
package app.device;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.security.MessageDigest;

public final class HashUtils {
    /**
     * byteToHex indexes this table with values 0 to 15, so it must hold sixteen entries in nibble
     * order.
     */
    public static final String[] hexDigits = new String[]{StringDecoder.decode(new byte[]{}, 48), StringDecoder.decode(new byte[]{}, 84),
            StringDecoder2.decode(new byte[]{-29}, 209), StringDecoder.decode(new byte[]{}, 21),
            StringDecoder.decode(new byte[]{}, 185), StringDecoder2.decode(new byte[]{-104}, 173),
            StringDecoder2.decode(new byte[]{-91}, 147), StringDecoder2.decode(new byte[]{-113}, 184),
            StringDecoder.decode(new byte[]{}, 150), StringDecoder.decode(new byte[]{}, 164),
            StringDecoder.decode(new byte[]{}, 55), StringDecoder2.decode(new byte[]{95}, 61),
            StringDecoder.decode(new byte[]{}, 247), StringDecoder.decode(new byte[]{}, 235),
            StringDecoder2.decode(new byte[]{72}, 45), StringDecoder2.decode(new byte[]{17}, 119)};

    public static String byteToHex(byte bt) {
        // Bytes are signed, so -85 becomes 171, which gives high 10 and low 11 and selects
        // hexDigits[10] and hexDigits[11].
        int value = bt;
        if (value < 0) {
            value += 256;
        }
        int high = value / 16;
        int low = value % 16;
        return hexDigits[high] + hexDigits[low];
    }

    public static String hashHex(String origin) {
        String resultString = null;
        try {
            // If the digest lookup throws, the copy made here is returned. If origin is null, this
            // copy throws and null is returned. getBytes uses the platform default charset.
            resultString = new String(origin);
            resultString = toHex(MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 231)).digest(resultString.getBytes()));
        } catch (Exception e) {
        }

        return resultString;
    }

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(byteToHex(bytes[i]));
        }
        return sb.toString();
    }

    public static String digestHex(String data) {
        try {
            MessageDigest md5 = MessageDigest.getInstance(StringDecoder.decode(new byte[]{111, 101, 88, 81, 10}, 236));
            byte[] bytes = md5.digest(data.getBytes());
            StringBuilder hexNumber = new StringBuilder();
            for (byte aByte : bytes) {
                // & binds tighter than |, so the int is always ffffffXX. substring(6) keeps the
                // last two digits: 0x0A gives "ffffff0a" and then "0a".
                hexNumber.append(Integer.toHexString(0xFF & aByte | 0xFFFFFF00).substring(6));
            }
            return hexNumber.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String hash(String origin) {
        return hashHex(origin);
    }

    public static String md5(String data) {
        try {
            return encode(MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // For b = -85 (0xAB), (b >> 4) & 0xF is 10 and gives 'a', and b & 0xF is 11 and gives
            // 'b'. The mask undoes sign extension from the shift.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] bytes) {
        return encode(bytes);
    }

    public static byte[] getMd5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (Exception e) {
            // A missing algorithm yields null here, which getMd5Hex turns into "".
            return null;
        }
    }

    public static String getMd5Hex(byte[] data) {
        byte[] digest = getMd5Bytes(data);
        return digest == null ? "" : encode(digest);
    }

    public static String getMd5String(byte[] data) {
        return getMd5Hex(data);
    }
}
