package app.deviceinfo;

import android.content.Context;
import android.os.Build;

/** The ROM's name, version and fingerprint as the build reports them. */
public class RomBuildInfo {
    public static String getDisplay(Context context) {
        return Build.DISPLAY;
    }

    public static String getIncremental(Context context) {
        return Build.VERSION.INCREMENTAL;
    }

    public static String getFingerprint(Context context) {
        return Build.FINGERPRINT;
    }
}
