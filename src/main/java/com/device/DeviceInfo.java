/*
 * Gathers device and app facts as static calls, each reading through app(), the Application held
 * by the SDK singleton. Most readers give an empty string, 0 or a default instead of throwing when
 * the Application, a system service or a setting is missing. Some check for null, and others catch
 * the failure. The ids build on one another: getDeviceId hashes the Android ID into a name-based
 * UUID, or falls back to a UUID kept in private preferences, and getDeviceToken hashes that id
 * together with the package name. The store and browser calls hand off to the market class of the
 * same name.
 */
package com.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import app.analytics3.SdkManager;

import java.net.NetworkInterface;
import java.util.UUID;

/** Static device and app facts (no Context argument): read from the running Application. */
public class DeviceInfo {

    /** Account of the signed-in player; empty until a sign-in fills it. */
    public static volatile String userId = "";
    public static volatile String userName = "";

    /**
     * Name of the private preferences file that holds the UUIDs made by storedUuid.
     */
    private static final String PREFS = "device_facts";

    /**
     * Can be null before the SDK holds an Application; the readers below either test for that or
     * catch the resulting exception.
     */
    static Application app() {
        return SdkManager.getSdk().getApplication();
    }

    /**
     * Wall-clock time, which jumps when the clock is changed; use getElapsedMillis for durations.
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since boot, counting deep sleep and unaffected by clock changes.
     */
    public static long getElapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, cast to 28, while at density 2.625 it is 26.25 + 0.5, cast
        // to 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics metrics() {
        Application app = app();
        // With no Application an empty DisplayMetrics is used, so the getters below give 0
        // (density gives "0.0") instead of throwing.
        return app == null ? new DisplayMetrics() : app.getResources().getDisplayMetrics();
    }

    public static String getDensity() {
        return String.valueOf(metrics().density);
    }

    public static int getWidth() {
        return metrics().widthPixels;
    }

    public static int getHeight() {
        return metrics().heightPixels;
    }

    public static int getDpi() {
        return metrics().densityDpi;
    }

    public static String getPackageName() {
        Application app = app();
        return app == null ? "" : app.getPackageName();
    }

    public static String getAppName() {
        Application app = app();
        return app == null ? "" : String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
    }

    public static String getVersionName() {
        Application app = app();
        // A null Application or an unknown package ends in the catch and gives ""; a package
        // without a versionName also gives "".
        try {
            String name = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** A value of the app's manifest meta-data, or the default. */
    public static String getMetaValue(String key, String defaultValue) {
        Application app = app();
        try {
            // metaData is null when the manifest declares none, so .get throws and the catch
            // returns the default, as it does for a missing Application. Values of any type pass
            // through String.valueOf, so an integer 5 reads as "5".
            Object value = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The pay site id of the app (manifest meta-data). */
    public static String getWebsiteId() {
        return getMetaValue("website_id", "");
    }

    public static String getFirstPart() {
        return getPackageName();
    }

    public static String getSecondPart() {
        return getDeviceId();
    }

    public static String getImei() {
        return getImei(0);
    }

    public static String getImei2() {
        return getImei(1);
    }

    private static String getImei(int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
            // From API 26 (O) the IMEI of the given slot is read; below that getDeviceId ignores
            // the slot, so slots 0 and 1 give the same value. A SecurityException for a missing
            // permission is caught with everything else and gives "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei(slot) : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getPseudoImei() {
        return getImei();
    }

    public static String getValidImei(String defaultValue) {
        String imei = getImei();
        // An empty IMEI, including one caused by any failure inside getImei, gives the default.
        return TextUtils.isEmpty(imei) ? defaultValue : imei;
    }

    public static String getIdSuffix() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getAndroidId() {
        return secureSetting(Settings.Secure.ANDROID_ID);
    }

    public static String getUserSettingMac() {
        return secureSetting("bluetooth_address");
    }

    /**
     * Shared by the Android ID and bluetooth_address reads: a null value or any Throwable gives
     * "".
     */
    private static String secureSetting(String name) {
        try {
            String value = Settings.Secure.getString(app().getContentResolver(), name);
            return value == null ? "" : value;
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getInterfaceMac() {
        try {
            NetworkInterface nif = NetworkInterface.getByName("wlan0");
            byte[] mac = nif == null ? null : nif.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Each byte becomes two lower-case hex digits plus a colon, so bytes 0x02 and 0xab
                // give "02:ab:". The line after this loop drops the last colon.
                sb.append(String.format("%02x:", b));
            }
            // A zero-length address would make this substring throw, and the catch then turns that
            // into "".
            return sb.substring(0, sb.length() - 1);
        } catch (Throwable e) {
            return "";
        }
    }

    /** The advertising id (OAID); empty where no OAID service answers. */
    public static String getOaid() {
        return "";
    }

    /** A random id made once and kept in the app's preferences. */
    public static String getFallbackId() {
        return storedUuid("fallback_id");
    }

    public static String getAnonymousId() {
        return storedUuid("anonymous_id");
    }

    /**
     * Synchronized so two first calls on different threads cannot each make and store a different
     * UUID. The first call for a key writes a random UUID, and later calls read it back. apply
     * writes to disk in the background, but the in-memory preferences already return the new
     * value. Without an Application it gives "" and stores nothing.
     */
    private static synchronized String storedUuid(String key) {
        Application app = app();
        if (app == null) {
            return "";
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    public static String getDeviceId() {
        String androidId = getAndroidId();
        // nameUUIDFromBytes makes an MD5-based (version 3) UUID, so the same Android ID always
        // maps to the same id. Without an Android ID the stored fallback UUID is used, which stays
        // the same across runs while app data is kept.
        return TextUtils.isEmpty(androidId) ? getFallbackId() : UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
    }

    public static String getDeviceToken() {
        // Hashes the device id followed by the package name into a name-based UUID, then strips
        // its four dashes, leaving 32 hex digits.
        return UUID.nameUUIDFromBytes((getDeviceId() + getPackageName()).getBytes()).toString().replace("-", "");
    }

    public static String buildBaseUrl(String host, String path) {
        // Plain concatenation with no separator added or removed, so the path must begin with "/"
        // when the host does not end with one.
        return host + path;
    }

    public static byte[] stringToBytes(String text) {
        // Base64 without line breaks; null or empty text gives an empty array, and malformed text
        // makes Base64.decode throw IllegalArgumentException.
        return TextUtils.isEmpty(text) ? new byte[0] : Base64.decode(text, Base64.NO_WRAP);
    }

    public static String bytesToString(byte[] bytes) {
        // Inverse of stringToBytes; null gives "" instead of throwing.
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** Update by market (rank 1): opens the store page of the app. */
    public static void openStore(Activity activity) {
        com.market.DeviceInfo.openStore(activity);
    }

    /** True when a store can show the package, so the update goes there and not to the in-app download. */
    public static boolean hasStore(String packageName) {
        return com.market.DeviceInfo.hasStore(packageName);
    }

    /** Update by browser (rank 2): true when the url opened. */
    public static boolean openInBrowser(String url) {
        return com.market.DeviceInfo.openUrl(url);
    }
}
