/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose key comes from a caller string
 * cut or padded to 16 bytes. encrypt runs encryptBytes and wraps the result in Base64 without line
 * breaks, and decrypt undoes the Base64 and runs decryptBytes. Failures never reach the caller as
 * exceptions: the byte methods return null and the string methods turn that into an empty string.
 */
package app.device;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder;

public class EncryptUtils {
    /**
     * Used by keyBytes and encryptBytes to turn strings into bytes.
     */
    public static Charset charset = Charset.forName(StringDecoder.decode(new byte[]{}, 151));

    static {
        ByteStringDecoder.decode(new byte[]{}, 224);
        StringDecoder.decode(new byte[]{}, 215);
    }

    // Cuts or pads the key to 16 bytes, padding with '0'.
    public static byte[] keyBytes(String key) {
        // Example: key "abc" gives a, b, c followed by thirteen '0' bytes, while a 20-byte key
        // keeps only its first 16.
        byte[] keys = key.getBytes(charset);
        byte[] result = new byte[16];
        for (int i = 0; i < 16; i++) {
            if (keys.length > i) {
                result[i] = keys[i];
            } else {
                result[i] = 48;
            }
        }
        return result;
    }

    public static String decrypt(String encrypted, String key) {
        String decryptStr = "";
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            // Flag 2 is Base64.NO_WRAP, matching encrypt; invalid Base64 throws and falls to the
            // catch, giving an empty string.
            byte[] encBytes = Base64.decode(encrypted.getBytes(), 2);
            if (encBytes != null) {
                byte[] decrypted = decryptBytes(encBytes, key);
                if (decrypted != null) {
                    return new String(decrypted);
                }
                return decryptStr;
            }
            return decryptStr;
        } catch (Exception e) {
            return decryptStr;
        }
    }

    public static byte[] decryptBytes(byte[] encrypted, String key) {
        try {
            byte[] keys = keyBytes(key);
            SecretKeySpec secretKey = new SecretKeySpec(keys, StringDecoder.decode(new byte[]{}, 199));
            Cipher cipher = Cipher.getInstance(ByteStringDecoder.decode(new byte[]{}, 144));
            // Mode 2 is Cipher.DECRYPT_MODE; the same 16 bytes serve as both key and IV, so
            // decryption needs the same key string that encryptBytes was given.
            cipher.init(2, secretKey, new IvParameterSpec(keys));
            return cipher.doFinal(encrypted);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static byte[] encryptBytes(String str, String key) {
        try {
            byte[] keys = keyBytes(key);
            SecretKeySpec secretKey = new SecretKeySpec(keys, ByteStringDecoder.decode(new byte[]{}, 160));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 253));
            cipher.init(1, secretKey, new IvParameterSpec(keys));
            return cipher.doFinal(str.getBytes(charset));
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    public static String encrypt(String str, String key) {
        byte[] encrypted = encryptBytes(str, key);
        return encrypted != null ? new String(Base64.encode(encrypted, 2)) : "";
    }
}
