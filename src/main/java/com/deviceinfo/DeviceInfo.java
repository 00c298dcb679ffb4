/*
 * Gives the ad config and the analytics adapters a single set of device facts. Most calls forward
 * to the device and owncoa classes of the same name, so the values match what the rest of the SDK
 * reports. getProperty reads a system property by reflection, because android.os.SystemProperties
 * is not public API.
 */
package com.deviceinfo;

import android.os.Build;

/** Static device facts for the ad config and the analytics adapters. */
public class DeviceInfo {

    /** A system property (android.os.SystemProperties), or the default. */
    public static String getProperty(String key, String defaultValue) {
        try {
            // Any failure of the reflective lookup or call gives the default, as does a null
            // result.
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    public static String getDeviceId() {
        return com.device.DeviceInfo.getDeviceId();
    }

    public static String getAppId() {
        return com.owncoa.DeviceInfo.getAppId();
    }

    public static String getAppVersion() {
        return com.owncoa.DeviceInfo.getAppVersion();
    }

    public static String getChannel() {
        return com.owncoa.DeviceInfo.getChannel();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUserId() {
        return com.owncoa.DeviceInfo.getUserId();
    }

    public static String getOaid() {
        return com.device.DeviceInfo.getOaid();
    }
}
