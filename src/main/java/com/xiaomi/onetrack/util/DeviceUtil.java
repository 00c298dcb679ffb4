/*
 * Static getters for device facts: the Android id through the app's DeviceInfo helper, and the
 * model, device name and serial read straight from Build.
 */
package com.xiaomi.onetrack.util;

import android.content.Context;
import android.os.Build;

import com.xiaomi.onetrack.core.AppContext;

/** Device facts put into each event. */
public class DeviceUtil {

    public static String getDeviceId() {
        // Uses the context that AppContext stores, so AppContext.init must have run first.
        return getDeviceId(AppContext.getContext());
    }

    public static String getDeviceId(Context context) {
        return app.deviceinfo.DeviceInfo.getAndroidId(context);
    }

    /** The advertising id: no advertising-id service is reachable here. */
    public static String getGaid(Context context) {
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceInfo() {
        return Build.DEVICE;
    }

    /**
     * Build.SERIAL is deprecated; the annotation only silences that warning.
     */
    @SuppressWarnings("deprecation")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }
}
