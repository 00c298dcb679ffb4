/*
 * Provides RSA public-key encryption helpers for small payloads such as the symmetric key that
 * RemoteConfigManager sends. encryptWithDefaultKey uses a built-in Base64 key and names a cipher
 * provider. encryptWithKey takes raw X.509 key bytes and lets the platform pick the provider. Both
 * log any failure and return null rather than throwing.
 */
package com.xiaomi.onetrack.config;

import android.os.Build;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaEncryptor {
    private static final String CIPHER_TRANSFORM = null;
    private static final String KEY_ALGORITHM = null;
    private static final String KEY_PUBLIC_SUFFIX = null;
    private static final String PROVIDER_NAME = null;
    public static final String PUBLIC_KEY_B64 = null;

    public static byte[] encryptWithDefaultKey(byte[] data) throws Exception {
        try {
            // loadPublicKey Base64-decodes the key string into an X.509 SubjectPublicKeyInfo spec.
            RSAPublicKey publicKey = loadPublicKey(StringDecoder.decode(new byte[]{}, 155));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 249), StringDecoder.decode(new byte[]{}, 208));
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Any failure yields null, so callers get null instead of an exception.
            Logger2.error(Logger2.buildTag(StringDecoder.decode(new byte[]{}, 164)), StringDecoder.decode(new byte[]{}, 231), e);
            return null;
        }
    }

    // From Android P on the key factory is requested without naming a provider
    private static RSAPublicKey loadPublicKey(String str) throws Exception {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decode(new byte[]{}, 124)).generatePublic(new X509EncodedKeySpec(Base64Util.decode(str)));
        }
        // Below Android P the key factory is requested from an explicitly named provider.
        return (RSAPublicKey) KeyFactory.getInstance(StringDecoder.decode(new byte[]{}, 10), StringDecoder.decode(new byte[]{}, 135)).generatePublic(new X509EncodedKeySpec(Base64Util.decode(str)));
    }

    /**
     * The bytes are used as they are, with no Base64 step, unlike loadPublicKey.
     */
    private static RSAPublicKey parsePublicKey(byte[] keyBytes) throws Exception {
        return (RSAPublicKey) KeyFactory.getInstance(StringDecoder2.decode(new byte[]{}, 66)).generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    public static byte[] encryptWithKey(byte[] keyBytes, byte[] data) {
        try {
            RSAPublicKey parsePublicKey = parsePublicKey(keyBytes);
            // Only the transformation is named here, so the platform chooses the provider.
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(new byte[]{}, 56));
            cipher.init(Cipher.ENCRYPT_MODE, parsePublicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger2.error(StringDecoder.decode(new byte[]{}, 194), StringDecoder.decode(new byte[]{}, 88), e);
            return null;
        }
    }
}
