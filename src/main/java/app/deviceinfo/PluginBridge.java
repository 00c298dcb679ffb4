package app.deviceinfo;

import android.content.Context;
import android.os.Build;

/** The ROM's name, version and fingerprint as the build reports them. */
public class PluginBridge {
    public static String readFirst(Context context) {
        return Build.DISPLAY;
    }

    public static String readSecond(Context context) {
        return Build.VERSION.INCREMENTAL;
    }

    public static String readThird(Context context) {
        return Build.FINGERPRINT;
    }
}
