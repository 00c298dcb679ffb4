package com.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The online parameters the SDK reads by key: the value held for the key, or "" when none is known. */
public class RemoteConfig {
    public static final Map<String, String> values = new ConcurrentHashMap<>();

    public static String getString(String key) {
        String value = key == null ? null : values.get(key);
        return value == null ? "" : value;
    }

    public static String getValue(String key) {
        return getString(key);
    }
}
