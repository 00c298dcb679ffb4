/*
 * Maps small integer keys to entries in KvStore. Keys 23 and 12 hold ints. Keys 19 to 22, 24 and
 * 25 hold byte arrays, which are stored as strings through the DeviceInfo conversions. For any
 * other key, the getters return 0 or an empty array and the putters do nothing. init is empty, so
 * nothing has to be called before the static accessors.
 */
package app.config2;

import android.content.Context;

import com.device.DeviceInfo;

import app.device.KvStore;
import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public final class ConfigStore {

    /**
     * Exceptions from KvStore are caught and printed, leaving the result 0. A missing entry also
     * reads as 0, and so does any other key: getIntValue(5) returns 0 without touching the store.
     */
    public static int getIntValue(int key) {
        int define = 0;
        switch (key) {
            case 23:
                try {
                    key = KvStore.getInt(StringDecoder2.decode(new byte[]{}, 52), 0);
                    define = key;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 12:
                try {
                    key = KvStore.getInt(StringDecoder.decode(new byte[]{}, 239), 0);
                    define = key;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
        return define;
    }

    /**
     * Keys other than 23 and 12 are ignored without any error.
     */
    public static void putIntValue(int key, int value) {
        String define;
        switch (key) {
            case 23:
                define = StringDecoder.decode(new byte[]{}, 133);
                KvStore.putInt(define, value);
                break;
            case 12:
                define = StringDecoder.decode(new byte[]{}, 236);
                KvStore.putInt(define, value);
                break;
            default:
                break;
        }
    }

    /**
     * Unknown keys return an empty array before any store access. A missing entry is read as ""
     * and then passed through DeviceInfo.stringToBytes.
     */
    public static byte[] getBytesValue(int key) {
        String define = "";
        switch (key) {
            case 24:
                define = StringDecoder2.decode(new byte[]{}, 74);
                break;
            case 25:
                define = StringDecoder2.decode(new byte[]{}, 43);
                break;
            case 19:
                define = StringDecoder2.decode(new byte[]{}, 83);
                break;
            case 20:
                define = StringDecoder2.decode(new byte[]{}, 217);
                break;
            case 21:
                define = StringDecoder.decode(new byte[]{}, 205);
                break;
            case 22:
                define = StringDecoder2.decode(new byte[]{}, 151);
                break;
            default:
                return "".getBytes();
        }
        return DeviceInfo.stringToBytes(KvStore.getString(define, ""));
    }

    /**
     * Unknown keys return without writing. The bytes are turned into a string with
     * DeviceInfo.bytesToString so they can be kept in the string store.
     */
    public static void putBytesValue(int key, byte[] value) {
        String define;
        switch (key) {
            case 24:
                define = StringDecoder.decode(new byte[]{}, 139);
                break;
            case 25:
                define = StringDecoder.decode(new byte[]{}, 255);
                break;
            case 19:
                define = StringDecoder.decode(new byte[]{}, 47);
                break;
            case 20:
                define = StringDecoder2.decode(new byte[]{}, 201);
                break;
            case 21:
                define = StringDecoder2.decode(new byte[]{}, 246);
                break;
            case 22:
                define = StringDecoder.decode(new byte[]{}, 90);
                break;
            default:
                return;
        }
        KvStore.putString(define, DeviceInfo.bytesToString(value));
    }

    public static void init(Context context) {
    }

}
