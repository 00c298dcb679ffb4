package identifier.provider.query;

import java.util.concurrent.ConcurrentHashMap;

/** Values read through a ValueProvider, read again when their observer reports a change. */
public class SettingsCache {
    public final ValueProvider provider;
    public final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public SettingsCache(ValueProvider provider) {
        this.provider = provider;
    }

    public void requestValue(int type, String key) {
        String value = provider.queryValue(type, key);
        String name = type + ":" + key;
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
    }
}
