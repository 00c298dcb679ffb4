package app.deviceinfo;

/** Reads Android system properties (android.os.SystemProperties.get) by key. */
public class SystemPropertiesReader {
    /** The property's value; null when it is unset or cannot be read. */
    public static String get(String key) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null || ((String) value).length() == 0 ? null : (String) value;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The property's value, or {@code def} when it is unset. */
    public static String get(String key, String def) {
        String value = get(key);
        return value == null ? def : value;
    }
}
