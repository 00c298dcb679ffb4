package com.miui.zeus.landingpage.sdk;

/** Stand-in for the landing-page module's app-launch listener type (no member is called). */
public interface OnAppLaunchListener {
}
