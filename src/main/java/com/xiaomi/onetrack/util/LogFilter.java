/*
 * Static helpers the engine consults before network work and when filling its requests. isFiltered
 * and its two aliases decide whether the network may be used. The other methods read device,
 * locale and network facts from Build, Locale, TimeZone, the app's DeviceInfo helper and the
 * telephony service. Several of them read AppContext's context, so AppContext.init must run first.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.xiaomi.onetrack.OneTrack;
import com.xiaomi.onetrack.core.AppContext;
import com.xiaomi.onetrack.network.NetworkUtils;

import app.deviceinfo.DeviceInfo;

import java.util.Locale;
import java.util.TimeZone;

/** The engine's network switch and the device, locale and network facts its requests carry. */
public class LogFilter {

    /** True while the engine may not use the network (network access off, or the privacy policy not accepted). */
    public static boolean isFiltered(String tag) {
        // The tag is ignored. The result is true when either OneTrack switch is off, so both
        // switches must be on before the network is used.
        return !OneTrack.isAccessNetworkEnable() || !OneTrack.isCustomPrivacyPolicyAccepted();
    }

    /**
     * Gives the same answer as isFiltered under another name.
     */
    public static boolean shouldSkip(String tag) {
        return isFiltered(tag);
    }

    public static boolean check(String tag) {
        return isFiltered(tag);
    }

    /** The maker's own system, whose identifier service gives the OAID. */
    public static boolean isXiaomiDevice() {
        // Calling equalsIgnoreCase on the literal means a null manufacturer gives false instead of
        // throwing.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isDebugMode() {
        return Logger2.debugEnabled;
    }

    public static boolean isRegionSet() {
        return !TextUtils.isEmpty(getRegion());
    }

    /**
     * Any region other than CN counts as international, including an empty or null region. So a
     * device with no region set is treated as international.
     */
    public static boolean isInternationalRegion() {
        return !"CN".equalsIgnoreCase(getRegion());
    }

    public static String getRegion() {
        return DeviceInfo.getRegion();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return DeviceInfo.getLanguage();
    }

    public static String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return DeviceInfo.getOsVersion(AppContext.getContext());
    }

    public static String getRomVersion() {
        return DeviceInfo.getRomVersion();
    }

    public static String getPackageName() {
        return DeviceInfo.getPackageName(AppContext.getContext());
    }

    public static String getVersionName() {
        // Looks up the version name of this app's own package.
        Context context = AppContext.getContext();
        return DeviceInfo.getVersionName(context, context.getPackageName());
    }

    /** No user id is ever set by the code. */
    public static String getUserId() {
        return "";
    }

    public static String getNetworkType() {
        return NetworkUtils.getNetType(AppContext.getContext()).toString();
    }

    public static String getNetworkOperator() {
        TelephonyManager manager = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // When the telephony service is absent, the result is an empty string rather than an
        // exception.
        return manager == null ? "" : manager.getNetworkOperatorName();
    }
}
