package com.owncoa;

import android.text.TextUtils;

import app.storage.prefs.EncryptedPrefs;

/** Static app, channel and user facts for the analytics and report code. */
public class DeviceInfo {

    /** The app's channel (manifest meta-data "channel"). */
    public static String getChannel() {
        return com.device.DeviceInfo.getMetaValue("channel", "");
    }

    public static String getChannelId() {
        return getChannel();
    }

    public static String getUserId() {
        return com.device.DeviceInfo.userId;
    }

    public static String getUserName() {
        return com.device.DeviceInfo.userName;
    }

    public static String getVersionName() {
        return com.device.DeviceInfo.getVersionName();
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    public static String getAppId() {
        return com.device.DeviceInfo.getPackageName();
    }

    public static String getDeviceId() {
        return com.device.DeviceInfo.getDeviceId();
    }

    public static String getAnonymousId() {
        return com.device.DeviceInfo.getAnonymousId();
    }

    /** The id of this run of the app: the signed-in user, else the device. */
    public static String getSessionValue() {
        String user = getUserId();
        return TextUtils.isEmpty(user) ? getDeviceId() : user;
    }

    public static String getBaseUrl(String host, String path) {
        return com.device.DeviceInfo.buildBaseUrl(host, path);
    }

    /** A manifest meta-data value, or the default. */
    public static String getConfigValue(String key, String defaultValue) {
        return com.device.DeviceInfo.getMetaValue(key, defaultValue);
    }

    /** The signing secret of the report requests (SDK secrets store). */
    public static String getSecret() {
        return EncryptedPrefs.obtain().getSecret("secret");
    }

    /** The key that names the encrypted config asset (SDK secrets store). */
    public static String getSecretKey() {
        return EncryptedPrefs.obtain().getSecret("secret_key");
    }
}
