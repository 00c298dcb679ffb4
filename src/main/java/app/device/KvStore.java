/*
 * Wraps one MMKV instance, looked up by ID on each access, as a static key-value store. init has
 * to run first: it initializes MMKV if no root directory is set, imports older values once per
 * process, then starts LaunchTimer, which reads and writes through this store. The typed get and
 * put methods pass straight to the instance, returning the given default when a key is missing.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder;

public final class KvStore {
    private static final String mmkvId = new String(decodeBytes(new byte[]{}, 29));
    private static boolean initialized = false;

    private KvStore() {
    }

    // Undoes a chained XOR: each byte was XORed with its predecessor, the first one with the key.
    private static byte[] decodeBytes(byte[] encData, Integer keyId) {
        // Works in place and returns the same array; an empty array comes back untouched.
        if (encData.length == 0) {
            return encData;
        }
        // Runs from the end so each XOR uses a predecessor that is still encoded. Example: {6, 2,
        // 6} with key 3 gives 6^2=4 at index 2, 2^6=4 at index 1, then 6^3=5, so {5, 4, 4}.
        for (int i = encData.length - 1; i > 0; i--) {
            encData[i] = (byte) (encData[i] ^ encData[i - 1]);
        }
        encData[0] = (byte) (encData[0] ^ keyId.intValue());
        return encData;
    }

    public static void init(Context context) {
        // MMKV setup and migration are guarded by the flag, but LaunchTimer.init runs on every
        // call and so resets the session start each time.
        if (!initialized) {
            if (TextUtils.isEmpty(MMKV.getRootDir())) {
                MMKV.initialize(context);
            }
            migrate(context);
        }
        LaunchTimer.getInstance().init();
        initialized = true;
    }

    // One-time import of previously stored values into this store.
    private static void migrate(Context context) {
        // Runs only while the stored int is still 0 and the boolean flag is false.
        if (getInt(ByteStringDecoder.decode(new byte[]{}, 134), 0) == 0 && !getBoolean(StringDecoder.decode(new byte[]{}, 36), false)) {
            // A nonzero int in the default MMKV selects a full import of a SharedPreferences file;
            // otherwise only a version code is copied across.
            if (MMKV.defaultMMKV().getInt(ByteStringDecoder.decode(new byte[]{}, 151), 0) != 0) {
                SharedPreferences sp = context.getSharedPreferences(ByteStringDecoder.decode(new byte[]{}, 193), Context.MODE_PRIVATE);
                getMMKV().importFromSharedPreferences(sp);
            } else {
                int versionCode = MMKV.defaultMMKV().getInt(StringDecoder.decode(new byte[]{}, 1), 0);
                putInt(ByteStringDecoder.decode(new byte[]{}, 27), versionCode);
            }
            putBoolean(ByteStringDecoder.decode(new byte[]{}, 7), true);
        }
    }

    public static MMKV getMMKV() {
        // Mode 2 is MMKV.MULTI_PROCESS_MODE, so several processes can share this file.
        return MMKV.mmkvWithID(mmkvId, 2);
    }

    public static String getString(String key, String defaultValue) {
        return getMMKV().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getMMKV().putString(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        getMMKV().putBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getMMKV().getBoolean(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getMMKV().putInt(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getMMKV().getInt(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getMMKV().putLong(key, value);
    }

    public static long getLong(String key, long defaultValue) {
        return getMMKV().getLong(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        getMMKV().putFloat(key, value);
    }

    public static float getFloat(String key, float defaultValue) {
        return getMMKV().getFloat(key, defaultValue);
    }

    public static void clear() {
        getMMKV().clearAll();
    }

    public static void remove(String key) {
        getMMKV().remove(key);
    }

    public static boolean contains(String key) {
        return getMMKV().contains(key);
    }
}
