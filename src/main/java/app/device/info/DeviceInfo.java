/*
 * Assembles one JSON object from device info, the provider identifier, app identifier data and a
 * caller-supplied string, in that order. Each put method swallows its own exceptions, so a failing
 * section is left out without stopping the others.
 */
package app.device.info;

import android.content.Context;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.util.IdentifierLoader;

import org.json.JSONObject;

public class DeviceInfo {
    /**
     * A null str removes the key instead of storing null, so the field is simply absent.
     */
    public static void putCustom(JSONObject jSONObject, String str) {
        try {
            jSONObject.put(StringDecoder2.decode(new byte[0], 122), str);
        } catch (Exception unused) {
        }
    }

    public static JSONObject collect(Context context, String str) {
        JSONObject jSONObject = new JSONObject();
        putDeviceInfo(context, jSONObject);
        putProviderId(context, jSONObject);
        putAppInfo(context, jSONObject);
        putCustom(jSONObject, str);
        return jSONObject;
    }

    public static void putDeviceInfo(Context context, JSONObject jSONObject) {
        String key = StringDecoder.decode(new byte[0], 170);
        try {
            jSONObject.put(key, DeviceIdHelper.getDeviceInfo(context));
        } catch (Exception unused) {
        }
    }

    public static void putAppInfo(Context context, JSONObject jSONObject) {
        String key = StringDecoder.decode(new byte[0], 223);
        try {
            jSONObject.put(key, IdentifierLoader.loadIdentifier(context));
        } catch (Exception unused) {
        }
    }

    public static void putProviderId(Context context, JSONObject jSONObject) {
        String key = StringDecoder.decode(new byte[0], 172);
        try {
            // getProviderId may return a cached value or null; a null leaves this key absent from
            // the object.
            jSONObject.put(key, DeviceIdHelper.getProviderId(context));
        } catch (Exception unused) {
        }
    }
}
