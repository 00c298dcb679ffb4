/*
 * Reads optional fields from an org.json JSONObject, returning the caller's default when the key
 * is absent or its value cannot be read as the requested type. A null jsonObject is not guarded
 * and throws.
 */
package app.device;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonFields {
    public static int getIntOrDefault(JSONObject jsonObject, String key, int defaultValue) {
        int intValue = defaultValue;
        if (jsonObject.has(key)) {
            try {
                // getInt throws JSONException for values it cannot coerce, including an explicit
                // JSON null, and that case falls back to the default.
                intValue = jsonObject.getInt(key);
            } catch (JSONException e) {
                intValue = defaultValue;
                e.printStackTrace();
            }
        }
        return intValue;
    }

    public static String getStringOrDefault(JSONObject jsonObject, String key, String defaultValue) {
        String stringValue = defaultValue;
        if (jsonObject.has(key)) {
            try {
                stringValue = jsonObject.getString(key);
            } catch (JSONException e) {
                stringValue = defaultValue;
                e.printStackTrace();
            }
        }
        return stringValue;
    }
}
