package app.util;

import android.os.Build;
import android.text.TextUtils;

import app.deviceinfo.SystemPropertiesReader;

/** Kinds of build the device runs, read once from the build and its system properties. */
public class DeviceFlags {
    public static final boolean isUserBuild = "user".equals(Build.TYPE);
    public static final boolean isDevBuild = !isUserBuild;
    public static final boolean isMiuiRom = !TextUtils.isEmpty(SystemPropertiesReader.get("ro.miui.ui.version.name"));
    public static final boolean isMiuiBuild = isMiuiRom && isUserBuild;
}
