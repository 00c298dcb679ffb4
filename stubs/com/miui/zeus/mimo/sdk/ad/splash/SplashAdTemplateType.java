package com.miui.zeus.mimo.sdk.ad.splash;

import android.app.Activity;

import app.util.SdkContext;

/** Stand-in for the ad SDK's splash templates (outside code): one plain layout for every screen. */
public enum SplashAdTemplateType {
    DEFAULT;

    public static SplashAdTemplateType typeOf(Activity activity) {
        return DEFAULT;
    }

    public int getLayoutId() {
        return SdkContext.getContext().getResources().getIdentifier("mimo_splash", "layout",
                SdkContext.getContext().getPackageName());
    }
}
