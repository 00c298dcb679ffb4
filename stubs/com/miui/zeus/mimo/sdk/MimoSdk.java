package com.miui.zeus.mimo.sdk;

import android.util.Log;

/** Stand-in for the Mimo ad SDK's entry class: keeps the debug flag it is given. */
public final class MimoSdk {

    public static volatile boolean debugOn;

    public static void setDebugOn(boolean on) {
        debugOn = on;
        Log.i("MimoSdk", "debug " + on);
    }
}
