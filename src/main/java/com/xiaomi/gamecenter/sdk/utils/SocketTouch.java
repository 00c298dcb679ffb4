/*
 * Static helpers that read a device level value, check the app's uid, hash package signatures and
 * build randomized MD5-based signatures. Every method first hands its arguments to
 * PatchProxy.proxy with the shared changeQuickRedirect field and returns the proxied result
 * whenever isSupported is true, running its own body only otherwise. One integer, read through
 * reflection, is cached in cachedLevel and compared against thresholds by hasLevel,
 * isLevelFourOrAbove and isLevelSixOrAbove, which in turn gate isFeatureAvailable and checkUid.
 * buildSignature draws its slice bounds from randomUpTo, and getPackageSignatureInfo relies on
 * digestSignature for the certificate hash.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;

import app.device.HashUtils;
import cn.com.wali.basetool.Device;

import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class SocketTouch {
    /**
     * Passed unchanged to every PatchProxy.proxy call; whether a proxied result replaces the local
     * body is decided by PatchProxy, not by this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * -1 means not read yet; getCachedLevel overwrites it only when its reflective lookup and
     * parse succeed.
     */
    private static int cachedLevel = -1;
    private static final int MIN_LEVEL_FOUR = 4;
    private static final int MIN_LEVEL_SIX = 6;

    /**
     * Returns a value from 1 to max inclusive, because nextInt(max) yields 0..max-1, so max 20
     * gives 1..20; max must be positive or nextInt throws IllegalArgumentException.
     */
    public static int randomUpTo(int max) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Integer(max)}, null, changeQuickRedirect, true, 1791, new Class[]{Integer.TYPE}, Integer.TYPE);
        return patchResult.isSupported ? ((Integer) patchResult.result).intValue() : new Random().nextInt(max) + 1;
    }

    /**
     * A failed level lookup leaves the cache at -1, so this answers false rather than throwing.
     */
    private static boolean isLevelFourOrAbove(Context ctx) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1794, new Class[]{Context.class}, Boolean.TYPE);
        return patchResult.isSupported ? ((Boolean) patchResult.result).booleanValue() : getCachedLevel() >= 4;
    }

    /**
     * When Device holds a stored value, it is parsed as a long and subtracted from the current
     * millis (now 1,000,000 and stored 400,000 give "600000"); when nothing is stored, the current
     * millis are returned as they are. A non-numeric stored value makes Long.valueOf throw
     * NumberFormatException.
     */
    public static String getElapsedTime() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1788, new Class[0], String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        String stored = Device.getInstance().getValue(StringDecoder2.decode(new byte[]{}, 107));
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        return !TextUtils.isEmpty(stored) ? String.valueOf(timeInMillis - Long.valueOf(stored).longValue()) : String.valueOf(timeInMillis);
    }

    /**
     * Whole amounts use integer division, so 1200 gives "12"; any remainder switches to the
     * decoded format string applied to cents / 100.0, so 1250 formats 12.5. Negative values with a
     * remainder, such as -1250, also take the format path, since -1250 % 100.0 is -50.
     */
    public static String formatCents(long cents) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{new Long(cents)}, null, changeQuickRedirect, true, 1792, new Class[]{Long.TYPE}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        String text = String.valueOf(cents / 100);
        double d = cents;
        if (d % 100.0d != 0.0d) {
            text = String.format(StringDecoder2.decode(new byte[]{}, 33), Double.valueOf(d / 100.0d));
        }
        return text;
    }

    /**
     * Digests the platform-default bytes of str, Base64-encodes them with flag 8 (URL_SAFE) and
     * keeps the first 16 characters. A null str, or an encoding shorter than 16 characters, is
     * caught by the general handler and yields "".
     */
    public static String hashBase64Prefix(String str) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 1801, new Class[]{String.class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        try {
            return Base64.encodeToString(MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, 188)).digest(str.getBytes()), 8).substring(0, 16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Null and empty inputs are both replaced by "", so null and "" produce the same hash for that
     * field.
     */
    public static String buildSignature(String fieldOne, String fieldTwo) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{fieldOne, fieldTwo}, null, changeQuickRedirect, true, 1790, new Class[]{String.class, String.class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (TextUtils.isEmpty(fieldOne)) {
            fieldOne = "";
        }
        if (TextUtils.isEmpty(fieldTwo)) {
            fieldTwo = "";
        }
        String hash = HashUtils.getMd5Hex((fieldOne + StringDecoder2.decode(new byte[]{}, 129) + fieldTwo).getBytes());
        // A random slice of the hash is sent along with its offset and length.
        int offset = randomUpTo(20);
        // The offset is 1..20, and the length is at most hash.length() - offset, so offset +
        // length never passes the end. For a 32-character hash and offset 5, the length is 1..27
        // and the slice ends at index 32 at most. A hash of 20 characters or fewer can make the
        // bound zero or negative, and nextInt then throws.
        int length = randomUpTo(hash.length() - offset);
        // The result joins the decoded prefix, the slice, a decoded separator, the offset, another
        // decoded separator and the length, so a receiver can locate the slice in its own hash.
        return StringDecoder2.decode(new byte[]{}, 107) + hash.substring(offset, offset + length) + StringDecoder.decode(new byte[]{}, 112) + (offset + StringDecoder2.decode(new byte[]{}, 13) + length);
    }

    /**
     * The MD5 is taken over the hex text of the bytes, encoded with the decoded charset name, not
     * over the raw bytes, and that digest is hex-encoded again. Null input, or an unsupported
     * charset name, returns null.
     */
    private static String digestSignature(byte[] bytes) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 1787, new Class[]{byte[].class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        if (bytes == null) {
            return null;
        }
        String stringBuffer = IOUtils.bytesToHex(bytes).toString();
        try {
            return IOUtils.bytesToHex(HashUtils.getMd5Bytes(stringBuffer.getBytes(StringDecoder.decode(new byte[]{}, 62)))).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The && short-circuits, so readStaticFlag is never called when the level is below 4.
     */
    public static boolean isFeatureAvailable(Context ctx) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1793, new Class[]{Context.class}, Boolean.TYPE);
        return patchResult.isSupported ? ((Boolean) patchResult.result).booleanValue() : isLevelFourOrAbove(ctx) && readStaticFlag();
    }

    /**
     * Flag 64 is PackageManager.GET_SIGNATURES. The result holds the digest of signatures[0] only,
     * then versionCode as text; an unknown package returns null.
     */
    public static String[] getPackageSignatureInfo(Context context, String packageName) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{context, packageName}, null, changeQuickRedirect, true, 1786, new Class[]{Context.class, String.class}, String[].class);
        if (patchResult.isSupported) {
            return (String[]) patchResult.result;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
            if (packageInfo != null) {
                return new String[]{digestSignature(packageInfo.signatures[0].toByteArray()), packageInfo.versionCode + ""};
            }
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The MD5 of a fresh random UUID's text, so each call returns a new value.
     */
    public static String generateId() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1789, new Class[0], String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        return HashUtils.getMd5String(UUID.randomUUID().toString().getBytes());
    }

    /**
     * Calls a static method taking one String on a class resolved by name and casts its return to
     * String; any failure, including a non-String return, yields "".
     */
    private static String invokeStaticStringMethod(String argument) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{argument}, null, changeQuickRedirect, true, 1799, new Class[]{String.class}, String.class);
        if (patchResult.isSupported) {
            return (String) patchResult.result;
        }
        try {
            return (String) Class.forName(StringDecoder2.decode(new byte[]{}, 227)).getMethod(StringDecoder2.decode(new byte[]{}, 178), String.class).invoke(null, argument);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isLevelSixOrAbove(Context ctx) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1795, new Class[]{Context.class}, Boolean.TYPE);
        return patchResult.isSupported ? ((Boolean) patchResult.result).booleanValue() : getCachedLevel() >= 6;
    }

    /**
     * Reads a static boolean field reflectively; the object passed to get is ignored for static
     * fields. A missing class or field, or a non-Boolean value, returns false.
     */
    public static boolean readStaticFlag() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1800, new Class[0], Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        try {
            Class<?> cls = Class.forName(StringDecoder2.decode(new byte[]{}, 233));
            return ((Boolean) cls.getField(StringDecoder2.decode(new byte[]{}, 214)).get(cls)).booleanValue();
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Only at level 6 or above is this process's uid passed to a reflectively found static int
     * method; the answer is true only when that method returns Boolean true. A lower level, a
     * non-Boolean result or any Throwable gives false.
     */
    public static boolean checkUid(Context ctx) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1796, new Class[]{Context.class}, Boolean.TYPE);
        if (patchResult.isSupported) {
            return ((Boolean) patchResult.result).booleanValue();
        }
        if (isLevelSixOrAbove(ctx)) {
            try {
                int myUid = Process.myUid();
                Class<?> cls = Class.forName(StringDecoder2.decode(new byte[]{}, 197));
                Object value = cls.getMethod(StringDecoder.decode(new byte[]{}, 67), Integer.TYPE).invoke(cls, Integer.valueOf(myUid));
                if (value instanceof Boolean) {
                    return ((Boolean) value).booleanValue();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A null or non-numeric string from the reflective call makes parseInt throw, and the handler
     * leaves cachedLevel unchanged.
     */
    private static int getCachedLevel() {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 1798, new Class[0], Integer.TYPE);
        if (patchResult.isSupported) {
            return ((Integer) patchResult.result).intValue();
        }
        // Looked up once through reflection; stays negative while the lookup fails.
        if (cachedLevel < 0) {
            try {
                Class<?> cls = Class.forName(StringDecoder.decode(new byte[]{}, 249));
                cachedLevel = Integer.parseInt((String) cls.getMethod(StringDecoder.decode(new byte[]{}, 192), String.class, String.class).invoke(cls, StringDecoder.decode(new byte[]{}, 149), StringDecoder2.decode(new byte[]{}, 104)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedLevel;
    }

    /**
     * Uses > 0, so both a stored 0 and a failed lookup (-1) give false.
     */
    public static boolean hasLevel(Context ctx) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{ctx}, null, changeQuickRedirect, true, 1797, new Class[]{Context.class}, Boolean.TYPE);
        return patchResult.isSupported ? ((Boolean) patchResult.result).booleanValue() : getCachedLevel() > 0;
    }
}
