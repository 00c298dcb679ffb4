/*
 * Gathers device fields into JSON and fetches an identifier from a content provider. getDeviceInfo
 * records the SDK level, the search paths joined by joinValues and two fixed values. getProviderId
 * asks the provider once and keeps its answer in static fields shared by every caller.
 */
package app.device.info;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;
import app.sdk.support.Logger2;
import app.util.SdkContext;
import app.deviceinfo.SearchPathCollector;

import java.util.List;

import org.json.JSONObject;

public class DeviceIdHelper {
    /**
     * Holds the identifier once it has been read; a non-empty value short-circuits later calls.
     */
    public static String cachedProviderId = null;
    /**
     * Cleared before the first query, so a failed or empty query is not retried unless a caller
     * sets it back to true.
     */
    public static boolean canQuery = true;

    public static JSONObject getDeviceInfo(Context context) {
        JSONObject jSONObject = new JSONObject();
        String sdkKey = StringDecoder2.decode(new byte[0], 73);
        // An exception while filling skips the remaining puts, but the partly filled object is
        // still returned; a null from joinValues removes that key rather than storing null.
        try {
            jSONObject.put(sdkKey, Build.VERSION.SDK_INT);
            jSONObject.put(StringDecoder.decode(new byte[0], 117), joinValues(context));
            jSONObject.put(StringDecoder.decode(new byte[0], 159), 523);
            jSONObject.put(StringDecoder.decode(new byte[0], 162), StringDecoder2.decode(new byte[0], 251));
        } catch (Throwable th) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[0], 118), StringDecoder.decode(new byte[0], 39), th);
        }
        if (SdkContext.isDebugOn()) {
            Logger2.info(StringDecoder2.decode(new byte[0], 157), StringDecoder2.decode(new byte[0], 112) + jSONObject.toString());
        }
        return jSONObject;
    }

    public static String joinValues(Context context) {
        List<String> paths = SearchPathCollector.collectSearchPaths(context);
        String str = null;
        // Paths [a, b, c] give a, separator, b, separator, c; a null or empty list gives null.
        if (paths != null && paths.size() > 0) {
            boolean first = true;
            for (String path : paths) {
                if (first) {
                    str = path;
                    first = false;
                } else {
                    str = str + StringDecoder.decode(new byte[0], 74) + path;
                }
            }
        }
        return str;
    }

    // The provider is queried at most once; its answer is cached.
    public static String getProviderId(Context context) {
        if (!TextUtils.isEmpty(cachedProviderId) || !canQuery) {
            return cachedProviderId;
        }
        canQuery = false;
        ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient client = null;
        try {
            client = contentResolver.acquireContentProviderClient(Uri.parse(StringDecoder.decode(new byte[0], 40)));
            String method = StringDecoder.decode(new byte[0], 137);
            // A missing provider leaves client null, and a null reply Bundle fails the getString
            // call. Both throw here, are logged, and leave the cached value as it was.
            String string = client.call(method, "", new Bundle()).getString(StringDecoder2.decode(new byte[0], 176));
            if (!TextUtils.isEmpty(string)) {
                // The reply must be a JSON object holding the looked-up key; a malformed reply or
                // a missing key throws JSONException into the same catch.
                cachedProviderId = new JSONObject(string).getString(StringDecoder2.decode(new byte[0], 5));
            }
        } catch (Exception e) {
            Logger2.errorTrace(StringDecoder2.decode(new byte[0], 57), StringDecoder2.decode(new byte[0], 47), e);
        } finally {
            if (client != null) {
                // ContentProviderClient.close exists from API 24; older releases use release
                // instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            }
        }
        return cachedProviderId;
    }
}
