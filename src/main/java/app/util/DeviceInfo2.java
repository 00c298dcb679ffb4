/*
 * Reports facts about the device's ROM: string values come from RomBuildInfo, boolean build flags
 * are read from DeviceFlags, and two methods call a static method on a class located by
 * reflection, passing the ContentResolver. getRomName turns the DeviceFlags checks into one label.
 * Reflection failures produce false or an empty string instead of exceptions.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;

import app.strings.AdLog;
import app.strings.StringDecoder2;

import app.deviceinfo.RomBuildInfo;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;

public final class DeviceInfo2 {

    static {
        // The set is built and then discarded
        new HashSet<>(Arrays.asList(
            StringDecoder2.decode(new byte[]{}, 74), StringDecoder2.decode(new byte[]{}, 254), AdLog.decode(new byte[]{}, 228), AdLog.decode(new byte[]{}, 65),
            AdLog.decode(new byte[]{}, 136), AdLog.decode(new byte[]{}, 78), StringDecoder2.decode(new byte[]{}, 7), AdLog.decode(new byte[]{}, 122),
            StringDecoder2.decode(new byte[]{}, 240), StringDecoder2.decode(new byte[]{}, 171), AdLog.decode(new byte[]{}, 253), StringDecoder2.decode(new byte[]{}, 118),
            AdLog.decode(new byte[]{}, 153), AdLog.decode(new byte[]{}, 205), StringDecoder2.decode(new byte[]{}, 101), AdLog.decode(new byte[]{}, 216),
            AdLog.decode(new byte[]{}, 46), StringDecoder2.decode(new byte[]{}, 241), StringDecoder2.decode(new byte[]{}, 178), AdLog.decode(new byte[]{}, 53),
            AdLog.decode(new byte[]{}, 159), StringDecoder2.decode(new byte[]{}, 207), AdLog.decode(new byte[]{}, 63), StringDecoder2.decode(new byte[]{}, 132),
            AdLog.decode(new byte[]{}, 227), StringDecoder2.decode(new byte[]{}, 59), AdLog.decode(new byte[]{}, 59), StringDecoder2.decode(new byte[]{}, 219)));
    }

    /**
     * Takes a Context only because RomBuildInfo needs one.
     */
    public static String getRomDisplay(Context context) {
        return RomBuildInfo.getDisplay(context);
    }

    public static String getRomName() {
        // Order sets priority: the MIUI build flag is checked first, then the user build flag,
        // then the dev flag, and a fourth decoded label is returned when none hold.
        if (DeviceInfo2.isMiuiBuild()) {
            return StringDecoder2.decode(new byte[]{}, 53);
        } else if (DeviceInfo2.isUserBuild()) {
            return StringDecoder2.decode(new byte[]{}, 7);
        } else if (DeviceInfo2.isDevBuild()) {
            return StringDecoder2.decode(new byte[]{}, 130);
        }
        return AdLog.decode(new byte[]{}, 207);
    }

    public static String getRomIncremental(Context context) {
        return RomBuildInfo.getIncremental(context);
    }

    /**
     * The value is whatever DeviceFlags holds, so no detection happens on each call.
     */
    public static boolean isUserBuild() {
        return DeviceFlags.isUserBuild;
    }

    public static String getRomFingerprint(Context context) {
        return RomBuildInfo.getFingerprint(context);
    }

    public static boolean isMiuiRom() {
        return DeviceFlags.isMiuiRom;
    }

    /**
     * Loads a class whose name is decoded at runtime and invokes its method that takes a
     * ContentResolver; the result is true only when that call returns Boolean true.
     */
    public static boolean checkReflectiveBoolean(Context ctx) {
        String cls = AdLog.decode(new byte[]{}, 131);
        String method = StringDecoder2.decode(new byte[]{}, 33);
        Class<?> clz;
        try {
            clz = Class.forName(cls);
        } catch (Exception e) {
            clz = null;
        }
        // A missing class ends the lookup early with false instead of throwing.
        if (clz == null) return false;
        try {
            Method m = clz.getDeclaredMethod(method, ContentResolver.class);
            // The null receiver requires the method to be static; any exception from lookup or
            // invocation falls through to false.
            Object r = m.invoke(null, ctx.getContentResolver());
            if (r instanceof Boolean) return (Boolean) r;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same reflective pattern as checkReflectiveBoolean, but a non-String result, a missing class
     * or any failure yields an empty string.
     */
    public static String getReflectiveString(Context ctx) {
        String cls = StringDecoder2.decode(new byte[]{}, 67);
        String method = AdLog.decode(new byte[]{}, 106);
        Class<?> clz;
        try {
            clz = Class.forName(cls);
        } catch (Exception e) {
            clz = null;
        }
        if (clz == null) return "";
        try {
            Method m = clz.getDeclaredMethod(method, ContentResolver.class);
            Object r = m.invoke(null, ctx.getContentResolver());
            if (r instanceof String) return (String) r;
        } catch (Exception ignored) {
        }
        return "";
    }

	public static boolean isMiuiBuild() {
		return DeviceFlags.isMiuiBuild;
	}

	public static boolean isDevBuild() {
		return DeviceFlags.isDevBuild;
	}

}
