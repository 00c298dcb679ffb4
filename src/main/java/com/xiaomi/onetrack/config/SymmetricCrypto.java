/*
 * Encrypts and decrypts byte arrays and strings with secret keys, using URL-safe unwrapped Base64
 * or hex as the text form. It also generates random keys and provides a character-reordering hash.
 * String keys are used as their raw platform-charset bytes, so the caller's key text is itself the
 * key material. Encryption runs encryptBase64 or encryptHex, then encryptToBytes, then encrypt;
 * decryption runs decryptBase64 or decryptHex into decryptWithKey, with hexToBytes undoing the hex
 * form. Failures inside the cipher calls are logged and turned into null rather than thrown.
 */
package com.xiaomi.onetrack.config;

import android.util.Base64;

import com.xiaomi.ad.common.io.IoUtils;
import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCrypto {
    /**
     * Shared by every generateKey call. It stays null if getInstance or init fails in the static
     * initializer, and generateKey then throws NullPointerException.
     */
    private static KeyGenerator keyGenerator;

    private static final String transformSalt;
    private static final String keyAlgorithm;
    private static final String cipherTransform;

    static {
        try {
            keyGenerator = KeyGenerator.getInstance(StringDecoder2.decode(new byte[]{}, 167));
            // Requests 128-bit keys for all later generateKey calls.
            keyGenerator.init(128);
        } catch (Exception e) {
            Logger2.logError(Logger2.buildTag(ByteStringDecoder.decode(new byte[]{}, 61)),
                    ByteStringDecoder.decode(new byte[]{}, 134),
                    e);
        }

        transformSalt = ByteStringDecoder.decode(new byte[]{}, 237);
        keyAlgorithm = StringDecoder2.decode(new byte[]{}, 72);
        cipherTransform = ByteStringDecoder.decode(new byte[]{}, 140);
    }

    public static byte[] generateKey() {
        return keyGenerator.generateKey().getEncoded();
    }

    /**
     * Takes the key as raw bytes. On failure it logs the exception, then logs the data and key
     * lengths, and returns null.
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}, 191));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, StringDecoder2.decode(new byte[]{}, 110)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.logError(ByteStringDecoder.decode(new byte[]{}, 117),
                    StringDecoder2.decode(new byte[]{}, 93),
                    e);
            Logger2.logErrorMessage(ByteStringDecoder.decode(new byte[]{}, 177),
                    ByteStringDecoder.decode(new byte[]{}, 175)
                    + data.length + StringDecoder2.decode(new byte[]{}, 84)
                    + key.length);
            return null;
        }
    }

    /**
     * Each pair of hex digits becomes one byte as high*16 + low: "1f" gives 1*16 + 15 = 31, and
     * "ab" gives 171, stored as byte -85. An odd trailing digit is ignored ("abc" gives one byte),
     * and null or empty input gives null. A non-hex character throws NumberFormatException.
     */
    private static byte[] hexToBytes(String hexStr) {
        if (hexStr == null) {
            return null;
        }
        int len = hexStr.length();
        if (len < 1) {
            return null;
        }
        byte[] bArr = new byte[len / 2];
        for (int i = 0; i < len / 2; i++) {
            bArr[i] = (byte) ((Integer.parseInt(hexStr.substring(i * 2, (i * 2) + 1), 16) * 16) + Integer.parseInt(hexStr.substring((i * 2) + 1, (i * 2) + 2), 16));
        }
        return bArr;
    }

    /**
     * Decodes with URL_SAFE | NO_WRAP, matching encryptBase64. If decryptWithKey returns null, the
     * String constructor throws NullPointerException, so a failure reaches the caller as that
     * exception.
     */
    public static String decryptBase64(String str, String str2) {
        return new String(decryptWithKey(Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP), str2));
    }

    private static byte[] encryptToBytes(String str, String str2) {
        return encrypt(str.getBytes(), str2.getBytes());
    }

    /**
     * The key's byte length must suit the decoded algorithm name or init throws; that exception is
     * caught, logged and turned into null.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, ByteStringDecoder.decode(new byte[]{}, 244));
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 73));
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.logError(Logger2.buildTag(ByteStringDecoder.decode(new byte[]{}, 70)),
                    ByteStringDecoder.decode(new byte[]{}, 231),
                    e);
            return null;
        }
    }

    /**
     * Works like decrypt, but the key arrives as text and is converted through stringToBytes. A
     * null key string becomes a null array, which SecretKeySpec rejects; that lands in the catch
     * and returns null.
     */
    private static byte[] decryptWithKey(byte[] data, String str) {
        try {
            byte[] stringToBytes = stringToBytes(str);
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 206));
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(stringToBytes, ByteStringDecoder.decode(new byte[]{}, 139)));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.logError(Logger2.buildTag(ByteStringDecoder.decode(new byte[]{}, 163)),
                    StringDecoder2.decode(new byte[]{}, 42),
                    e);
            return null;
        }
    }

    private static byte[] stringToBytes(String str) {
        return str != null ? str.getBytes() : null;
    }

    /**
     * hexToBytes runs outside decryptWithKey's try block, so malformed hex throws to the caller
     * instead of yielding null.
     */
    public static String decryptHex(String str, String str2) {
        return new String(decryptWithKey(hexToBytes(str), str2));
    }

    /**
     * Encodes URL-safe without line wrapping, so the result stays on one line; decryptBase64
     * expects exactly this form.
     */
    public static String encryptBase64(String str, String str2) {
        return Base64.encodeToString(encryptToBytes(str, str2), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static String encryptHex(String str, String str2) {
        return IoUtils.toHexString(encryptToBytes(str, str2));
    }

    // Reorders the characters of the input before hashing them.
    public static String hashSortedChars(String str) {
        char c;
        String str2 = "";
        try {
            // String concatenation turns a null input into the characters "null", so null is
            // hashed rather than rejected.
            char[] charArray = (str + KeyStoreCrypto.emptyValue).toCharArray();
            // For every position i, each index i2 below the last is compared, and the two
            // characters are swapped when charArray[i] is smaller. For {'b','a'}, i=1 and i2=0
            // swap them to {'a','b'}.
            for (int i = 0; i < charArray.length; i++) {
                for (int i2 = 0; i2 < charArray.length - 1; i2++) {
                    if (charArray[i] < charArray[i2]) {
                        c = charArray[i];
                        charArray[i] = charArray[i2];
                        charArray[i2] = c;
                    }
                }
            }
            // Goes through hashNullSafe, so an empty array yields "" and any other result is
            // lowercase hex. An exception anywhere is logged and "" is returned.
            str2 = DigestUtils.hashNullSafe(new String(charArray));
        } catch (Exception e) {
            Logger2.logErrorMessage(StringDecoder2.decode(new byte[]{}, 20),
                    "" + ByteStringDecoder.decode(new byte[]{}, 1));
        }
        return str2;
    }
}
