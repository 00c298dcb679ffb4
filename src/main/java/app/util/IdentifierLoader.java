package app.util;

import android.content.Context;

import org.json.JSONObject;

import app.sysinfo.report.DeviceInfoCollector;

/** The app's identifying facts (package, version, system tag) for the ad request. */
public class IdentifierLoader {
    public static JSONObject loadIdentifier(Context context) {
        return DeviceInfoCollector.collectAppInfo(context);
    }
}
