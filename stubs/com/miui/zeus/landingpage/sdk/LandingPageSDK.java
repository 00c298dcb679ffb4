package com.miui.zeus.landingpage.sdk;

import android.app.Application;
import android.util.Log;

/** Stand-in for the ad SDK's landing-page module: init keeps the Application it is given. */
public final class LandingPageSDK {

    public static Application application;

    public static void init(Application app) {
        application = app;
        Log.i("LandingPageSDK", "init " + app.getPackageName());
    }
}
