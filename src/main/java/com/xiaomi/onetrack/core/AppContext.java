/*
 * Static holder of the Application context and the Configuration that init stores. Every getter
 * reads one of these two volatile fields.
 */
package com.xiaomi.onetrack.core;

import android.content.Context;

import com.xiaomi.onetrack.Configuration;

/** The engine's Application context and configuration, filled by OneTrack.createInstance. */
public class AppContext {
    private static volatile Context context;
    private static volatile Configuration configuration;

    public static void init(Context appContext, Configuration config) {
        // Keeping the application context, rather than the caller's, means no Activity is held in
        // a static field.
        context = appContext.getApplicationContext();
        configuration = config;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    /**
     * Before init runs, the channel and app key fall back to an empty string. getPackageName and
     * getAppIdentifier dereference the context, so they need init first.
     */
    public static String getChannel() {
        return configuration == null ? "" : configuration.getChannel();
    }

    public static String getAppKey() {
        return configuration == null ? "" : configuration.getAppId();
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    /** No project id is ever set by the code. */
    public static String getProjectId() {
        return "";
    }

    public static String getAppIdentifier() {
        return context.getPackageName();
    }
}
