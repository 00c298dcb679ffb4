/*
 * Reads a string from DeviceInfo2.getMetaDataString using up to two keys: a primary key, then, if
 * that gives null or empty, a second key with KeyPrefix.prefix put in front by prefixKey. The
 * three getters differ only in their keys and in whether a default string ends the chain.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder;

public class ChannelUtils {
    public static String getMetaValue(Context context) {
        String value = DeviceInfo2.getMetaDataString(context, StringDecoder.decode(new byte[]{}, 102));
        // No default here: if both lookups are empty, the second lookup's own result, null or
        // empty, is what the caller gets.
        return TextUtils.isEmpty(value) ? DeviceInfo2.getMetaDataString(context, prefixKey(StringDecoder.decode(new byte[]{}, 104))) : value;
    }

    public static String prefixKey(String key) {
        return KeyPrefix.prefix + key;
    }

    public static String getMetaValueAlt(Context context) {
        String value = DeviceInfo2.getMetaDataString(context, StringDecoder.decode(new byte[]{}, 157));
        if (TextUtils.isEmpty(value)) {
            value = DeviceInfo2.getMetaDataString(context, prefixKey(ByteStringDecoder.decode(new byte[]{}, 116)));
        }
        // The constant default is returned only when both lookups give null or an empty string.
        return TextUtils.isEmpty(value) ? StringDecoder.decode(new byte[]{}, 163) : value;
    }

    public static String getMetaValueFallback(Context context) {
        String value = DeviceInfo2.getMetaDataString(context, StringDecoder.decode(new byte[]{}, 115));
        if (TextUtils.isEmpty(value)) {
            value = DeviceInfo2.getMetaDataString(context, prefixKey(ByteStringDecoder.decode(new byte[]{}, 75)));
        }
        return TextUtils.isEmpty(value) ? StringDecoder.decode(new byte[]{}, 198) : value;
    }
}
