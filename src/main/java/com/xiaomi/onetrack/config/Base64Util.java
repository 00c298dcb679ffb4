package com.xiaomi.onetrack.config;

import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.onetrack.util.PrefsUtil;

import java.security.SecureRandom;

/** Base64 of the engine's keys and stored lines, and the event store's key. */
public class Base64Util {

    public static String encode(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return text == null ? null : Base64.decode(text, Base64.NO_WRAP);
    }

    /** The event store's key: made once per install and kept (the code does not say where it comes from). */
    public static synchronized String getKey() {
        String key = PrefsUtil.getEventKey();
        if (TextUtils.isEmpty(key)) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = encode(bytes);
            PrefsUtil.setEventKey(key);
        }
        return key;
    }
}
