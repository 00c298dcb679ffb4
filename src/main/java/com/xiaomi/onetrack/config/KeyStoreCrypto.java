/*
 * Encrypts and decrypts strings with an asymmetric key pair held in a KeyStore, creating the pair
 * on first use. Both public methods load the KeyStore and call ensureKeyExists before working with
 * the key. encryptWithKeyStore then encrypts with the stored certificate's public key, and
 * decryptWithKeyStore decrypts with the stored private key; Base64 text is the ciphertext form.
 * ensureKeyExists picks a creation path by API level: createKeyPairLegacy builds a
 * KeyPairGeneratorSpec directly, while createKeyReflective reaches a key-generation builder
 * through reflection. All of this runs under the class monitor, so key creation and use are
 * serialized across threads.
 */
package com.xiaomi.onetrack.config;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger2;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

public class KeyStoreCrypto {
    /**
     * Built once at class load from a zero-length byte array; SymmetricCrypto.hashSortedChars
     * appends it to its input.
     */
    public static final String emptyValue = createEmptyString();
    private static final String keyAlias = ByteStringDecoder.decode(new byte[]{}, 12);
    private static final String keyAlgorithm = ByteStringDecoder.decode(new byte[]{}, 115);

    private static final String keyStoreTransform = StringDecoder2.decode(new byte[]{}, 194);
    private static final String keyStoreProvider = ByteStringDecoder.decode(new byte[]{}, 104);

    /**
     * The method is static synchronized, so the class monitor is already held and the inner block
     * re-enters the same lock. It returns null when no certificate is found under the alias, for
     * instance when key creation failed inside ensureKeyExists, which swallows its errors.
     */
    public static synchronized String encryptWithKeyStore(Context context, String str) throws Exception {
        String encodeToString;
        synchronized (KeyStoreCrypto.class) {
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 118));
            KeyStore keyStore = KeyStore.getInstance(ByteStringDecoder.decode(new byte[]{}, 247));
            // The store must be loaded before any lookup; KeyStore methods throw KeyStoreException
            // on a store that has not been loaded.
            keyStore.load((java.security.KeyStore.LoadStoreParameter) null);
            ensureKeyExists(context, keyStore);
            Certificate certificate = keyStore.getCertificate(ByteStringDecoder.decode(new byte[]{}, 160));
            if (certificate != null) {
                cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
                // Output uses Base64.DEFAULT, which inserts line breaks into long output;
                // decryptWithKeyStore decodes with the same flag.
                byte[] doFinal = cipher.doFinal(str.getBytes(StringDecoder2.decode(new byte[]{}, 25)));
                encodeToString = Base64.encodeToString(doFinal, Base64.DEFAULT);
            } else {
                encodeToString = null;
            }
        }
        return encodeToString;
    }

    /**
     * Reverses the encryption steps. It Base64-decodes the input, decrypts with the private key
     * fetched under the alias, and turns the bytes into a String with a named charset. Unlike
     * encryptWithKeyStore, it has no null result for a missing key: every exception propagates to
     * the caller.
     */
    public static synchronized String decryptWithKeyStore(Context context, String str) throws Exception {
        String str2;
        synchronized (KeyStoreCrypto.class) {
            Cipher cipher = Cipher.getInstance(StringDecoder2.decode(new byte[]{}, 53));
            KeyStore keyStore = KeyStore.getInstance(ByteStringDecoder.decode(new byte[]{}, 187));
            keyStore.load((java.security.KeyStore.LoadStoreParameter) null);
            ensureKeyExists(context, keyStore);
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(ByteStringDecoder.decode(new byte[]{}, 82), null));
            byte[] doFinal = cipher.doFinal(Base64.decode(str, Base64.DEFAULT));
            str2 = new String(doFinal, StringDecoder2.decode(new byte[]{}, 136));
        }
        return str2;
    }

    /**
     * Decodes a zero-length array with a decoded charset name. If that charset is unknown, the
     * error is logged and "" is used instead.
     */
    private static String createEmptyString(){
        byte[] bytes = new byte[]{};
        try {
            return new String(bytes, ByteStringDecoder.decode(new byte[]{}, 202));
        } catch (Exception e2) {
            Logger2.logErrorMessage(ByteStringDecoder.decode(new byte[]{}, 108), e2.getMessage());
            return "";
        }
    }

    /**
     * Does nothing when the alias already exists, and nothing below API 18 (JELLY_BEAN_MR2). API
     * 18–22 take the KeyPairGeneratorSpec path, and 23 (M) and up take the reflective one. Any
     * Throwable, including reflection and linkage errors, is logged and swallowed, so callers
     * continue and then find no key.
     */
    private static void ensureKeyExists(Context context, KeyStore keyStore){
        try {
            if (!keyStore.containsAlias(ByteStringDecoder.decode(new byte[]{}, 52))) {
                int i = Build.VERSION.SDK_INT;
                if (i >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (i < Build.VERSION_CODES.M) {
                        createKeyPairLegacy(context);
                    } else {
                        createKeyReflective();
                    }
                }
            }
        } catch (Throwable th2) {
            Logger2.logError(StringDecoder2.decode(new byte[]{}, 142), StringDecoder2.decode(new byte[]{}, 2), th2);
        }
    }

    @TargetApi(18)
    private static void createKeyPairLegacy(Context context) throws KeyStoreException,
            NoSuchProviderException,
            NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // Certificate validity runs from the current time to one calendar year later, computed by
        // adding one to the YEAR field.
        Calendar startDate = new GregorianCalendar();
        Calendar endDate = new GregorianCalendar();
        endDate.add(Calendar.YEAR, 1);
        KeyPairGeneratorSpec.Builder builder = new KeyPairGeneratorSpec.Builder(context);
        // The serial number is fixed at 1337, so every certificate generated here carries the same
        // one.
        KeyPairGeneratorSpec build = builder.setAlias(ByteStringDecoder.decode(new byte[]{}, 120))
                .setSubject(new X500Principal(ByteStringDecoder.decode(new byte[]{}, 187))).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(startDate.getTime()).setEndDate(endDate.getTime())
                .build();
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ByteStringDecoder.decode(new byte[]{}, 206), ByteStringDecoder.decode(new byte[]{}, 1));
        keyPairGenerator.initialize(build);
        // The returned pair is not kept here; the encrypt and decrypt methods read the key back
        // from the KeyStore by alias.
        keyPairGenerator.generateKeyPair();
    }

    // Builds the key generation spec and the key pair generator through reflection.
    private static void createKeyReflective() throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException,
            InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        // Class.forName throws rather than returning null when a class is absent, and that
        // exception reaches ensureKeyExists, which logs it.
        Class<?> cls = Class.forName(ByteStringDecoder.decode(new byte[]{}, 212));
        if (cls != null) {
            Constructor c = cls.getConstructor(String.class, Integer.TYPE);
            Class<?> cls2 = Class.forName(StringDecoder2.decode(new byte[]{}, 159));
            int primaryFlag = cls2.getDeclaredField(ByteStringDecoder.decode(new byte[]{}, 251)).getInt(null);
            int secondaryFlag = cls2.getDeclaredField(StringDecoder2.decode(new byte[]{}, 254)).getInt(null);
            // The builder is constructed with an alias string and an int made by OR-ing two static
            // int flags read from the second class, so both flags are set at once.
            Object newInstance = c.newInstance(StringDecoder2.decode(new byte[]{}, 107), Integer.valueOf(primaryFlag | secondaryFlag));
            // Two builder setters each take a String[]: the first receives two static String
            // constants from the second class, the next receives one. The no-argument call after
            // them returns the spec object.
            cls.getMethod(ByteStringDecoder.decode(new byte[]{}, 58), new Class[]{String[].class}).invoke(newInstance, new Object[]{
                    new String[]{
                            (String) cls2.getDeclaredField(ByteStringDecoder.decode(new byte[]{}, 212)).get(null),
                            (String) cls2.getDeclaredField(StringDecoder2.decode(new byte[]{}, 48)).get(null)}});
            cls.getMethod(ByteStringDecoder.decode(new byte[]{}, 199), new Class[]{String[].class}).invoke(newInstance, new Object[]{
                    new String[]{
                            (String) cls2.getDeclaredField(ByteStringDecoder.decode(new byte[]{}, 154)).get(null)}});
            Object invoke = cls.getMethod(ByteStringDecoder.decode(new byte[]{}, 146), new Class[0]).invoke(newInstance, new Object[0]);
            Class<?> cls3 = Class.forName(StringDecoder2.decode(new byte[]{}, 77));
            if (cls3 != null) {
                // The generator comes from a static two-String factory on the third class, and the
                // spec is passed to it through a method taking AlgorithmParameterSpec.
                // generateKeyPair then creates the key, and as in the legacy path the returned
                // pair is not kept.
                KeyPairGenerator keyPairGenerator = (KeyPairGenerator) cls3.getMethod(StringDecoder2.decode(new byte[]{}, 97), new Class[]{String.class, String.class}).invoke(null, ByteStringDecoder.decode(new byte[]{}, 243), StringDecoder2.decode(new byte[]{}, 1));
                cls3.getMethod(StringDecoder2.decode(new byte[]{}, 29), new Class[]{AlgorithmParameterSpec.class}).invoke(keyPairGenerator, invoke);
                keyPairGenerator.generateKeyPair();
            }
        }
    }
}
