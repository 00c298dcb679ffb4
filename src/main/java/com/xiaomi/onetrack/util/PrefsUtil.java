/*
 * Reads and writes the engine's persisted values in one private SharedPreferences file, each
 * public method bound to a fixed key. An unset string comes back as an empty string and an unset
 * expiry as 0, so callers test for emptiness or zero rather than null. Writes go through apply:
 * the new value is visible to later reads in the process at once, while the disk write happens
 * asynchronously.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.onetrack.core.AppContext;

/** The engine's stored values (config, its expiry and signature, the upload key pair, ids, event times). */
public class PrefsUtil {
    private static final String FILE = "onetrack";

    private static SharedPreferences prefs() {
        // Fetches the context from AppContext on every call, so AppContext.init must have run
        // before any method here.
        return AppContext.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // Each put opens its own editor. Two setters called in a row are therefore two separate
        // commits, not one atomic update.
        prefs().edit().putString(key, value).apply();
    }

    private static void put(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getConfigCache() {
        return get("config");
    }

    public static void saveConfigJson(String json) {
        put("config", json);
    }

    public static long getExpireTime() {
        // Reads 0 when no expiry has ever been stored.
        return prefs().getLong("config_expire", 0);
    }

    public static void setExpireTime(long time) {
        put("config_expire", time);
    }

    public static String getSignatureSource() {
        return get("config_sign");
    }

    public static void saveSignature(String signature) {
        put("config_sign", signature);
    }

    public static String getEncryptedConfig() {
        return get("hosts");
    }

    public static void setEncryptedConfig(String value) {
        put("hosts", value);
    }

    /**
     * Stored as a long under its own key, next to the string kept under hosts.
     */
    public static void setConfigUpdateTime(long time) {
        put("hosts_time", time);
    }

    public static String getImeiPrimary() {
        return get("imei1");
    }

    public static String getImeiSecondary() {
        return get("imei2");
    }

    public static void setLastEventTime(long time) {
        put("last_event", time);
    }

    public static String getEventKey() {
        return get("event_key");
    }

    public static void setEventKey(String key) {
        put("event_key", key);
    }

    public static String getClientId() {
        return get("client_id");
    }

    public static void setClientId(String id) {
        put("client_id", id);
    }
}
