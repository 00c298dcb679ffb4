/*
 * Static helpers over one SharedPreferences file that init opens and keeps in a static field. The
 * scalar getters and setters take a group and a key joined into one stored name, while string sets
 * and maps use the key alone. Maps are stored as JSON text and read back as string maps, including
 * a two-level form for maps of maps. Several methods are plain aliases of others.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import app.strings.ByteStringDecoder;

public class PrefsUtils {
    /**
     * Null until init runs; every other method reads it without a check, so calling any of them
     * first throws NullPointerException.
     */
    public static SharedPreferences prefs;

    public static void init(Context context) {
        // Only the first call opens the file, and later contexts are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences(ByteStringDecoder.decode(new byte[]{}, 107), Context.MODE_PRIVATE);
        }
    }

    public static boolean contains(String group, String key) {
        return prefs.contains(buildKey(group, key));
    }

    public static void putString(String group, String key, String value) {
        // commit writes synchronously, unlike the apply used for sets and maps below.
        prefs.edit().putString(buildKey(group, key), value).commit();
    }

    public static String getString(String group, String key, String defaultValue) {
        return prefs.getString(buildKey(group, key), defaultValue);
    }

    public static void putBoolean(String group, String key, boolean value) {
        prefs.edit().putBoolean(buildKey(group, key), value).commit();
    }

    public static boolean getBoolean(String group, String key, boolean defaultValue) {
        return prefs.getBoolean(buildKey(group, key), defaultValue);
    }

    public static void putInt(String group, String key, int value) {
        prefs.edit().putInt(buildKey(group, key), value).commit();
    }

    public static int getInt(String group, String key, int defaultValue) {
        return prefs.getInt(buildKey(group, key), defaultValue);
    }

    public static void putLong(String group, String key, long value) {
        prefs.edit().putLong(buildKey(group, key), value).commit();
    }

    public static long getLong(String group, String key, long defaultValue) {
        return prefs.getLong(buildKey(group, key), defaultValue);
    }

    public static String buildKey(String group, String key) {
        // Plain concatenation with no separator: ("user", "Id") gives "userId", and ("ab", "c")
        // and ("a", "bc") both give "abc".
        return group + key;
    }

    public static void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return prefs.getStringSet(key, defaultValue);
    }

    public static <K, V> void putMap(String key, Map<K, V> map) {
        SharedPreferences.Editor edit = prefs.edit();
        try {
            // On failure the catch logs, and the unchanged editor is still applied, so nothing is
            // written.
            JSONObject json = new JSONObject(map);
            edit.putString(key, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        edit.apply();
    }

    public static HashMap<String, String> parseMap(String str) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(str);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString returns each value as text, so nested objects come back as their JSON
                // string.
                map.put(key, obj.getString(key));
            }
        } catch (JSONException e) {
            // Malformed input returns whatever entries were copied before the error, possibly
            // none.
            e.printStackTrace();
        }
        return map;
    }

    public static HashMap<String, HashMap<String, String>> getNestedMap(String key) {
        String str = prefs.getString(key, "");
        // Stored text that is missing or empty gives null, not an empty map.
        if (str.length() > 0) {
            HashMap<String, HashMap<String, String>> map = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(str);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String k = keys.next();
                    // Example: stored {"g":{"k":"v"}} gives outer key g mapped to {k=v}, which
                    // parseMap builds from the inner object's text.
                    map.put(k, parseMap(jsonObject.getString(k)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }
        return null;
    }

    public static void put(String group, String key, String value) {
        putString(group, key, value);
    }

    public static <K, V> void saveMap(String key, Map<K, V> map) {
        putMap(key, map);
    }

    public static HashMap<String, String> parseToMap(String str) {
        return parseMap(str);
    }

    public static HashMap<String, HashMap<String, String>> loadMap(String key) {
        return getNestedMap(key);
    }
}
