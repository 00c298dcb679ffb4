/*
 * Opens the named private preferences file through SdkContext's application on every call, so the
 * SDK's application must be set before the first use. Writes are applied in the background, and a
 * read right after a write returns the new value from memory.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/** A named SharedPreferences store of the SDK. */
public class PrefsStore {

    private final String name;

    public PrefsStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return SdkContext.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
