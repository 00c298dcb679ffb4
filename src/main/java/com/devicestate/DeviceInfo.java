package com.devicestate;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import app.analytics3.SdkManager;

/** Device state flags. */
public class DeviceInfo {

    /** 1 when the app is a debuggable build, else 0. */
    public static int getDebugFlag() {
        Application app = SdkManager.getSdk().getApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }
}
