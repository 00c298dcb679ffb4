// Stand-in for the Umeng common SDK's UMConfigure: records and logs its settings; it has no server id here.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static String appKey;
    public static String channel;
    public static boolean initialized;
    public static boolean logEnabled;
    public static boolean processEvent;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        initialized = true;
        Log.i("UMConfigure", "init key=" + appKey + " channel=" + channel + " type=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        processEvent = enabled;
    }

    /** The id Umeng's server gives the device: none without the server. */
    public static String getUmengZID(Context context) {
        Log.i("UMConfigure", "getUmengZID: no server");
        return "";
    }
}
